/*
 * Stand-in for the voice-message server (voice.example /welink/uploadFile and getWelinkJsp,
 * service.example /welink/getInfor_stream). uploadFile (client: FileUploader for SenderDialog)
 * keeps the uploaded recording under a key made from its bytes and answers {"status":200,"data":
 * key,"url":page,"msg":text holding the page's link}; getWelinkJsp?vk= is the page that plays it;
 * getInfor_stream?shortUrl=<page link> (client: WebWXPlatform / AudioCacheTask) streams the
 * recording that link names. Without a file the upload gets status 400; an unknown key 404.
 */
package stubs.servers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Voice extends StandIn {

	private static final Map<String, byte[]> RECORDINGS = new ConcurrentHashMap<String, byte[]>();

	static void reset() {
		RECORDINGS.clear();
	}

	@Override
	void serve(Call call) throws Exception {
		if (call.path.endsWith("/uploadFile")) {
			for (Part part : call.parts()) {
				if (part.fileName != null && part.data.length > 0) {
					String key = md5(part.data).substring(0, 16);
					RECORDINGS.put(key, part.data);
					String page = "https://voice.example/welink/getWelinkJsp?vk=" + key;
					call.json(Json.obj("status", 200, "data", key, "url", page, "msg", "发来一段语音，点击收听：" + page));
					return;
				}
			}
			call.json(Json.obj("status", 400, "msg", "no file"));
			return;
		}
		String key = call.param("vk");
		if (call.path.endsWith("/getInfor_stream")) {
			String link = call.param("shortUrl");
			int at = link.indexOf("vk=");
			key = at < 0 ? "" : link.substring(at + 3).split("[&#]")[0];
		}
		byte[] recording = RECORDINGS.get(key);
		if (recording == null) {
			call.notFound();
		} else if (call.path.endsWith("/getWelinkJsp")) {
			call.text(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>语音消息</title></head><body>"
					+ "<audio controls src=\"https://service.example/welink/getInfor_stream?SpliceStream=true&shortUrl="
					+ "https://voice.example/welink/getWelinkJsp?vk=" + key + "\"></audio></body></html>");
		} else {
			call.send(200, "audio/amr", recording);
		}
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
