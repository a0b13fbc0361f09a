// Part of the stand-in for the operator's web service: the version check, the business catalogue
// and the notices.
package com.lx100.cmop.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class StartOps {

	static void register(final StubServer s) {
		s.ops.put("queryVersionInfo3desForNew", p -> {
			JsonObject versions = s.data.getAsJsonObject("versions");
			JsonObject answer = new JsonObject();
			if (compareVersions(p.get("clientVersion"), versions.getAsJsonObject("client").get("versionCode").getAsString()) < 0) {
				answer.addProperty("status", 1);
				answer.add("phoneUpdateCfg", versions.get("client"));
			} else if (versions.getAsJsonObject("data").get("versionCode").getAsString().compareTo(p.get("dataVersion")) > 0) {
				answer.addProperty("status", 2);
				answer.add("phoneUpdateCfg", versions.get("data"));
			} else {
				answer.addProperty("status", 0);
			}
			return answer;
		});
		s.ops.put("queryBusiInfo3desForNew", p -> s.data.getAsJsonArray("busi_info"));
		s.ops.put("queryNewPublicInfo", p -> {
			// The notices in force at the time the app sends, newest first.
			JsonArray answer = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("notices")) {
				JsonObject notice = e.getAsJsonObject().deepCopy();
				if (notice.remove("validUntil").getAsString().compareTo(p.get("dataVersion")) > 0) {
					answer.add(notice);
				}
			}
			return answer;
		});
	}

	/** Compares dotted version names part by part, as numbers. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
