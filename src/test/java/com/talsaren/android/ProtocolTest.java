/*
 * Checks, without any server, how TalsaRenResponse reads a reply envelope and how TalsaRenTicket
 * takes the signed ticket_sdata text out of a reply.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;

import com.lemonrsa.TalsaRenTicket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the reply envelope and of the ticket's signed text. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Test
	public void anUnreadableOrEmptyEnvelopeGivesMinusOneOrNoData() {
		// A reply that is not JSON gives code -1 and empty data.
		TalsaRenResponse html = new TalsaRenResponse("<html>502 Bad Gateway</html>");
		assertEquals(-1, html.getCode());
		assertEquals("", html.getData());
		// A null data field also gives empty data, while the code and message are kept.
		TalsaRenResponse refused = new TalsaRenResponse("{\"code\":102,\"message\":\"account exists\",\"data\":null}");
		assertEquals(102, refused.getCode());
		assertEquals("account exists", refused.getMessage());
		assertEquals("", refused.getData());
		assertEquals("{\"user_id\":\"7\"}", new TalsaRenResponse("{\"code\":0,\"message\":\"\",\"data\":{\"user_id\":\"7\"}}").getData());
	}

	@Test
	public void theSignedSdataIsTheReplysExactText() {
		// The string holds braces and an escaped quote, so matching only succeeds if extraction
		// follows the JSON structure rather than the first closing brace.
		String sdata = "{\"data\":{\"user_name\":\"a}\\\"{b\",\"n\":{\"x\":[1,{}]}}}";
		String reply = "{\"ticket\":{\"code\":0,\"msg\":\"ok\",\"ticket_sdata\":" + sdata + ",\"ticket_sign\":\"s\"}}";
		assertEquals(sdata, TalsaRenTicket.extractTicketSdata(reply));
		// A reply with no ticket gives an empty string.
		assertEquals("", TalsaRenTicket.extractTicketSdata("{\"code\":0}"));
	}
}
