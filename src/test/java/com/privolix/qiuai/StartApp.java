/*
 * Walks through the app start and prints what each screen shows. It creates three accounts through
 * login, then clears F.user so the landing screen starts logged out. It follows the intent that
 * the landing login button starts, enters the last account's uid and a password of the form pw
 * plus uid, and waits for MainActivity. That screen has loaded once it lists the first account.
 */
package com.privolix.qiuai;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.privolix.qiuai.activity.LoginActivity;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.TgLoginActivity;
import com.privolix.qiuai.dao.domain.UserDo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (README): the stand-in server, the launcher screen, login as a user would with
 * an account the server holds, then MainActivity; prints what each screen shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.baseUrl);
		// The first two accounts exist so the home screen has people to list; the final wait looks
		// for the first one.
		login("小红", 2, 0);
		login("小丽", 2, 1);
		UserDo account = login("小明", 1, 0);
		// Clearing F.user makes the landing screen start with no logged-in user.
		F.user = null;
		final TgLoginActivity landing = Robolectric.buildActivity(TgLoginActivity.class).setup().get();
		show(landing);
		landing.findViewById(R.id.login).performClick();
		Activity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(landing)).setup().get();
		show(login);
		((EditText) login.findViewById(R.id.account)).setText(String.valueOf(account.getUid()));
		((EditText) login.findViewById(R.id.password)).setText("pw" + account.getUid());
		login.findViewById(R.id.btn_login).performClick();
		// Final copy so the lambda below can use the login screen.
		final Activity l = login;
		final Intent[] main = new Intent[1];
		// The assignment inside the condition keeps the started intent once it appears.
		waitUntil(() -> (main[0] = nextStarted(l)) != null);
		Activity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		waitUntil(() -> screen(home.getWindow().getDecorView()).contains("小红"));
		show(home);
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		System.out.println(screen(a.getWindow().getDecorView()));
	}
}
