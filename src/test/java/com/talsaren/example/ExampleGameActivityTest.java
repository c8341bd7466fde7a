/*
 * Plays the example game from start to finish. It builds the Activity, which starts init, taps the
 * agreement notice, grants both permissions and forwards the result. It then waits for the login
 * centre popup and taps its fast-login view. It waits for exactly two reports and checks that init
 * succeeded with code 0 and the login was a guest login with code 0.
 */
package com.talsaren.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.quavoto.TalsaRenLemonLoginCenter;
import com.talsaren.android.SdkTestBase;
import com.talsaren.android.TalsaRenPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the README's example game under Robolectric against the server stand-in and prints what
 * the SDK reported.
 */
public class ExampleGameActivityTest extends SdkTestBase {

	@Test
	public void theGameInitsAndOpensTheLoginCentre() {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		// the player taps the agreement notice, then grants the permissions
		click(TalsaRenPermissions.rootView.getWindow().getDecorView(), "imageview");
		// The grant is made before the result is forwarded, so any check the SDK makes on these
		// permissions then finds them granted.
		shadowOf(game.getApplication()).grantPermissions(ExampleGameActivity.PERMISSIONS);
		game.onRequestPermissionsResult(123, ExampleGameActivity.PERMISSIONS,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		idleUntil(() -> TalsaRenLemonLoginCenter.popup != null && TalsaRenLemonLoginCenter.popup.isShowing());
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		idleUntil(() -> game.reports.size() == 2);
		System.out.println("The SDK reported: " + game.reports);
		assertEquals("init: 0 success", game.reports.get(0));
		assertTrue(game.reports.get(1).startsWith("login guest: 0 "));
	}
}
