/*
 * Stand-in for the car-brand server (vehicle.example /obd_web/firmwareUpgrade/queryBrand, client:
 * ViolationCarBrandPage, read with Gson as a list of ViolationCarBrandBean). lan=1 lists the brands
 * ("f_brand", "_first_letter", "_logo"), in letter order; f_Brand=<brand> lists that brand's
 * models ("t_brand"). /obd_web/logo/<brand>.png is the brand's logo. The brands are
 * data/brands.tsv.
 */
package stubs.servers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

final class CarBrands extends StandIn {

	@Override
	void serve(Call call) throws Exception {
		if (call.path.startsWith("/obd_web/logo/")) {
			call.send(200, "image/png", Png.solid(96, 96, call.path));
			return;
		}
		if (!call.path.endsWith("/queryBrand")) {
			call.notFound();
			return;
		}
		String brand = call.query.get("f_Brand");
		List<Object> list = new ArrayList<Object>();
		for (String[] row : Data.rows("brands.tsv")) {
			if (brand == null) {
				list.add(Json.obj("f_brand", row[1], "_first_letter", row[0], "_logo",
						"https://vehicle.example/obd_web/logo/" + URLEncoder.encode(row[1], "UTF-8") + ".png"));
			} else if (row[1].equals(brand.trim())) {
				for (String model : row[2].split(",")) {
					list.add(Json.obj("f_brand", row[1], "t_brand", model));
				}
			}
		}
		call.json(list);
	}
}
