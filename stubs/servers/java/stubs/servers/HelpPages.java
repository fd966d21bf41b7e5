/*
 * Stand-in for the help-page hosts (help-cdn.example, cdn.help-pages.example; clients: the
 * WebViews of SettingPageHelpView and HelpPageHelpView). It answers each .html path with a page
 * naming the section the path asks for (index, question, adaptation), and 404 otherwise.
 */
package stubs.servers;

final class HelpPages extends StandIn {

	@Override
	void serve(Call call) throws Exception {
		String title = call.path.contains("/question/") ? "常见问题" : call.path.contains("/adaptation/") ? "适配车型"
				: call.path.contains("/index-1/") ? "使用帮助" : null;
		if (title == null || !call.path.endsWith(".html")) {
			call.notFound();
			return;
		}
		call.text(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1></body></html>");
	}
}
