package com.privolix.qiuai.dao.orm.table;

/**
 * 数据库映射id对象
 * 
 */
public class TableId extends Property {

}
