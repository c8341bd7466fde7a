package com.quavoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talsaren.android.SdkTestBase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenStaticParameter;

import org.junit.Test;

public class FirstScreenTest extends SdkTestBase {

	@Test
	public void guestFastLoginReportsAndSavesTheGuest() {
		initSdk("2.1.0");
		TalsaRen.lemonLoginCenter(activity, loginListener);
		idleUntil(() -> TalsaRenLemonLoginCenter.popup != null && TalsaRenLemonLoginCenter.popup.isShowing());
		click(TalsaRenLemonLoginCenter.rootView, "lemonfastlogin");
		Object[] r = await();
		assertEquals("guest", r[0]);
		assertEquals(0, r[1]);
		assertTrue(TalsaRen.isLogin());
		assertEquals(1, TalsaRenStaticParameter.db.select_lemonaccount().getCount());
	}
}
