/*
 * Checks StringUtil's parsing of push custom content, link finding and emoji spans, under a plain
 * Application. Unknown keys are ignored and JSON null stays null. Text that is not JSON gives no
 * bean, and an emoji span with a bad code point is dropped.
 */
package com.ellaza.meldeza.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellaza.meldeza.launcher.bean.CustomContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilTest {

	@Test
	public void pushCustomContentGivesMessageIdAndAssistField() {
		// The unknown key other is ignored.
		CustomContentBean bean = StringUtil.jsonParser("{\"appMessageId\":\"m-17\",\"assistField\":\"order=5\",\"other\":1}");
		assertEquals("m-17", bean.getAppMessageId());
		assertEquals("order=5", bean.getAssistField());
	}

	@Test
	public void missingOrNullKeysStayNullSoTheReceiverKeepsItsDefaults() {
		// JSON null gives Java null, not the text null.
		CustomContentBean bean = StringUtil.jsonParser("{\"assistField\":null}");
		assertNull(bean.getAppMessageId());
		assertNull(bean.getAssistField());
	}

	@Test
	public void customContentThatIsNotJsonGivesNoBean() {
		assertNull(StringUtil.jsonParser("plain text"));
		// Empty input gives null, just as non-JSON text does.
		assertNull(StringUtil.jsonParser(""));
	}

	@Test
	public void websiteIsFoundAlsoWhenTheTextStartsWithIt() {
		assertEquals("http://a.example/x", StringUtil.getWebsite("http://a.example/x"));
		// A link is also found after leading text; text without one gives null.
		assertEquals("https://b.example", StringUtil.getWebsite("看这个https://b.example"));
		assertNull(StringUtil.getWebsite("no link here"));
	}

	@Test
	public void webWeChatEmojiSpanBecomesItsCharacter() {
		// The hex code 1f604 becomes that code point as a surrogate pair. A span whose code is not
		// hex is removed and only the text stays.
		assertEquals("好\uD83D\uDE04", StringUtil.emojiFormat("好<span class=\"emoji emoji1f604\"></span>"));
		assertEquals("好", StringUtil.emojiFormat("好<span class=\"emoji emojizz\"></span>"));
	}
}
