/*
 * A user profile that is both the FinalDb row of the user table, keyed by uid through @Id, and the
 * JSON object exchanged with the server. Every field is a boxed type and stays null until set,
 * which lets UserDao.updateUser write only the fields a caller filled in. The like field is mapped
 * to the column likeType through @Property. The sync timestamps record when profile, wishes,
 * photos and messages were last brought up to date.
 */
package com.privolix.qiuai.dao.domain;

import com.privolix.qiuai.dao.orm.annotation.Id;
import com.privolix.qiuai.dao.orm.annotation.Property;
import com.privolix.qiuai.dao.orm.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料；本地存于user表，也是与服务器往来的JSON对象。未设置的字段保持null
 */
@Table("user")
public class UserDo implements Serializable {

	/**
	 * Explicit serialization id, so Java serialization does not compute one from the shape of the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户id */
	@Id
	private Integer uid;
	/** 昵称 */
	private String nick;
	/** 头像地址 */
	private String face;
	/** 本地头像文件（待上传或刚上传） */
	private String faceLocal;
	/** 性别：1男 2女 */
	private Integer sex;
	/** 生日，毫秒 */
	private Long birth;
	/** 身高cm */
	private Integer height;
	/** 体重kg */
	private Integer weight;
	/** 省代码 */
	private Integer province;
	/** 市代码 */
	private Integer city;
	/** 县区代码 */
	private Integer district;
	/** 亮点 */
	private Integer bright;
	/** 会员等级 */
	private Integer vip;
	/** 金豆 */
	private Integer coin;
	/** 手机号 */
	private String phone;
	/** QQ号 */
	private String qq;
	/** 微信号 */
	private String wechat;
	/** 密码 */
	private String password;
	/** 登录会话密钥 */
	private String skey;
	/** 手机已认证 */
	private Boolean vPhone;
	/** 身份已认证 */
	private Boolean vId;
	/** 身份证认证状态，3为已认证 */
	private Integer vVId;
	/** 车辆认证状态，3为已认证 */
	private Integer vCar;
	/** 学历认证状态，3为已认证 */
	private Integer vEdu;
	/** 房产认证状态，3为已认证 */
	private Integer vHouse;
	/** 内心独白 */
	private String summary;
	/** 血型 BloodEnum */
	private Integer blood;
	/** 职业 JobEnum */
	private Integer job;
	/** 月收入 IncomeEnum */
	private Integer income;
	/** 魅力部位 BeautyEnum */
	private Integer beauty;
	/** 住房 HouseEnum */
	private Integer house;
	/** 婚姻态度 MarryEnum */
	private Integer marry;
	/** 想要孩子 WantbabyEnum */
	private Integer wantBaby;
	/** 恋爱偏好 RmtloveEnum */
	private Integer rmtLove;
	/** 性取向 MsexEnum */
	private Integer msex;
	/** 与父母同住 WithfamilyEnum */
	private Integer withFamily;
	/** 喜欢的类型 LikeFemaleEnum/LikeMaleEnum（like是SQL关键字，列名另取） */
	@Property(column = "likeType")
	private Integer like;
	/** 兴趣位集 InterestWrap */
	private Integer interest;
	/** 个性位集 PersonalWrap */
	private Integer personal;
	/** 最后登录时间，毫秒 */
	private Long lastLogin;
	/** 最新一条消息的时间 */
	private Long messageSync;
	/** 资料同步时间 */
	private Long userSync;
	/** 择偶条件同步时间 */
	private Long wantSync;
	/** 相册同步时间 */
	private Long photoSync;
	/** 是否为本机登录的用户 */
	private Boolean isMe;
	/** 位置[经度, 纬度]（不存入本地表） */
	private List<Double> xy;
	/** 经度 */
	private Double longitude;
	/** 纬度 */
	private Double latitude;

	/**
	 * Primary key of the user table: UserDao.addUser refuses a user whose uid is null, and
	 * UserDao.getUserSo looks rows up by it.
	 */
	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getFaceLocal() {
		return faceLocal;
	}

	public void setFaceLocal(String faceLocal) {
		this.faceLocal = faceLocal;
	}

	/**
	 * Uses the same 1 and 2 coding that SearchDo holds as a Byte.
	 */
	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Long getBirth() {
		return birth;
	}

	public void setBirth(Long birth) {
		this.birth = birth;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	/**
	 * A code from location.json; LocationDao.getLocation returns null for a code it does not know.
	 */
	public Integer getProvince() {
		return province;
	}

	public void setProvince(Integer province) {
		this.province = province;
	}

	/**
	 * Valid choices are the entries of LocationDao.getChildren(province).
	 */
	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}

	/**
	 * Valid choices are the entries of LocationDao.getChildren(city).
	 */
	public Integer getDistrict() {
		return district;
	}

	public void setDistrict(Integer district) {
		this.district = district;
	}

	public Integer getBright() {
		return bright;
	}

	public void setBright(Integer bright) {
		this.bright = bright;
	}

	public Integer getVip() {
		return vip;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public Boolean getVPhone() {
		return vPhone;
	}

	public void setVPhone(Boolean vPhone) {
		this.vPhone = vPhone;
	}

	public Boolean getVId() {
		return vId;
	}

	public void setVId(Boolean vId) {
		this.vId = vId;
	}

	public Integer getVVId() {
		return vVId;
	}

	public void setVVId(Integer vVId) {
		this.vVId = vVId;
	}

	public Integer getVCar() {
		return vCar;
	}

	public void setVCar(Integer vCar) {
		this.vCar = vCar;
	}

	public Integer getVEdu() {
		return vEdu;
	}

	public void setVEdu(Integer vEdu) {
		this.vEdu = vEdu;
	}

	public Integer getVHouse() {
		return vHouse;
	}

	public void setVHouse(Integer vHouse) {
		this.vHouse = vHouse;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Integer getBlood() {
		return blood;
	}

	public void setBlood(Integer blood) {
		this.blood = blood;
	}

	public Integer getJob() {
		return job;
	}

	public void setJob(Integer job) {
		this.job = job;
	}

	public Integer getIncome() {
		return income;
	}

	public void setIncome(Integer income) {
		this.income = income;
	}

	public Integer getBeauty() {
		return beauty;
	}

	public void setBeauty(Integer beauty) {
		this.beauty = beauty;
	}

	public Integer getHouse() {
		return house;
	}

	public void setHouse(Integer house) {
		this.house = house;
	}

	public Integer getMarry() {
		return marry;
	}

	public void setMarry(Integer marry) {
		this.marry = marry;
	}

	public Integer getWantBaby() {
		return wantBaby;
	}

	public void setWantBaby(Integer wantBaby) {
		this.wantBaby = wantBaby;
	}

	public Integer getRmtLove() {
		return rmtLove;
	}

	public void setRmtLove(Integer rmtLove) {
		this.rmtLove = rmtLove;
	}

	public Integer getMsex() {
		return msex;
	}

	public void setMsex(Integer msex) {
		this.msex = msex;
	}

	public Integer getWithFamily() {
		return withFamily;
	}

	public void setWithFamily(Integer withFamily) {
		this.withFamily = withFamily;
	}

	/**
	 * Persisted in the column likeType, while the property name stays like.
	 */
	public Integer getLike() {
		return like;
	}

	public void setLike(Integer like) {
		this.like = like;
	}

	/**
	 * A bit set packed into one Integer, so it holds at most 32 flags; test a flag with a mask,
	 * not with equality.
	 */
	public Integer getInterest() {
		return interest;
	}

	public void setInterest(Integer interest) {
		this.interest = interest;
	}

	/**
	 * A bit set like interest, with the same 32-flag limit.
	 */
	public Integer getPersonal() {
		return personal;
	}

	public void setPersonal(Integer personal) {
		this.personal = personal;
	}

	public Long getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Long lastLogin) {
		this.lastLogin = lastLogin;
	}

	public Long getMessageSync() {
		return messageSync;
	}

	public void setMessageSync(Long messageSync) {
		this.messageSync = messageSync;
	}

	public Long getUserSync() {
		return userSync;
	}

	public void setUserSync(Long userSync) {
		this.userSync = userSync;
	}

	public Long getWantSync() {
		return wantSync;
	}

	public void setWantSync(Long wantSync) {
		this.wantSync = wantSync;
	}

	public Long getPhotoSync() {
		return photoSync;
	}

	public void setPhotoSync(Long photoSync) {
		this.photoSync = photoSync;
	}

	/**
	 * Marks the logged-in user's row, since the same table also holds the chat peers.
	 */
	public Boolean getIsMe() {
		return isMe;
	}

	public void setIsMe(Boolean isMe) {
		this.isMe = isMe;
	}

	public List<Double> getXy() {
		return xy;
	}

	/**
	 * Does not touch longitude or latitude; the list form and the two separate fields are set
	 * independently.
	 */
	public void setXy(List<Double> xy) {
		this.xy = xy;
	}

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * Set independently of xy, whose first element carries the same kind of value.
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
}
