/*
 * Stand-in for the licence server, a fixed IP in the code that the setting welink.license.url
 * points here (client: LicenseAuthorizer). It always refuses: every request gets {"code":4000},
 * and no licence is ever issued.
 */
package stubs.servers;

final class Licence extends StandIn {

	@Override
	void serve(Call call) throws Exception {
		call.json(Json.obj("code", 4000, "msg", "授权被拒绝"));
	}
}
