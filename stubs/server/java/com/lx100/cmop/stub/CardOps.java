// Part of the stand-in for the operator's web service: card brands and plans per city, card applications and their confirmation.
package com.lx100.cmop.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CardOps {

	static final int PAGE = 10;

	static void register(final StubServer s) {
		s.ops.put("queryAllCardType", p -> {
			JsonArray answer = new JsonArray();
			for (JsonElement brand : s.data.getAsJsonArray("card_brands")) {
				if (plans(s, p.get("cityId"), brand.getAsJsonObject().get("brandId").getAsString()).size() > 0) {
					answer.add(brand);
				}
			}
			return answer;
		});
		s.ops.put("queryCardInfo", p -> plans(s, p.get("cityId"), p.get("brandId")));
		s.ops.put("saveCardApply", p -> {
			JsonObject clerk = clerk(s, p.get("opPhone"));
			if (clerk == null || !clerk.has("channel")) {
				return 3;
			}
			JsonObject plan = plan(s, p.get("cardId"));
			if (plan == null || !plan.get("cityId").getAsString().equals(cityOf(s, p.get("opPhone")))) {
				return 1;
			}
			if (!p.get("cardAmount").matches("[1-9]\\d{0,3}")) {
				return 2;
			}
			JsonArray applies = s.data.getAsJsonArray("card_applies");
			JsonObject apply = new JsonObject();
			apply.addProperty("applyId", applies.get(applies.size() - 1).getAsJsonObject().get("applyId").getAsLong() + 1);
			apply.addProperty("opPhone", p.get("opPhone"));
			apply.addProperty("cardId", plan.get("id").getAsLong());
			apply.addProperty("cardAmount", Integer.parseInt(p.get("cardAmount")));
			apply.addProperty("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			apply.addProperty("confirmed", false);
			applies.add(apply);
			return 0;
		});
		s.ops.put("queryAllTaoKaoApply", p -> {
			JsonArray answer = new JsonArray();
			for (JsonObject apply : applies(s, p.get("opPhone"))) {
				if (!apply.get("confirmed").getAsBoolean()) {
					answer.add(view(s, apply));
				}
			}
			return answer;
		});
		s.ops.put("saveTaoKaAffirmInfo", p -> {
			JsonObject answer = new JsonObject();
			JsonObject apply = null;
			for (JsonElement e : s.data.getAsJsonArray("card_applies")) {
				if (e.getAsJsonObject().get("applyId").getAsString().equals(p.get("applyId"))) {
					apply = e.getAsJsonObject();
				}
			}
			Set<String> phones = new LinkedHashSet<String>();
			for (String phone : p.get("userPhoneList").split("#")) {
				if (phone.matches("1\\d{10}")) {
					phones.add(phone);
				}
			}
			if (apply == null || apply.get("confirmed").getAsBoolean()) {
				answer.addProperty("result", 1);
				answer.addProperty("affirmDesc", apply == null ? "申领单不存在!" : "该申领单已确认收货!");
			} else if (phones.size() != apply.get("cardAmount").getAsInt()) {
				answer.addProperty("result", 1);
				answer.addProperty("affirmDesc", "号码个数与申领数量不符!");
			} else {
				apply.addProperty("confirmed", true);
				apply.addProperty("userPhoneList", String.join("#", phones));
				answer.addProperty("result", 0);
				answer.addProperty("affirmDesc", "确认收货成功!");
			}
			return answer;
		});
		s.ops.put("queryAllTaoKaoApplyReport", p -> {
			List<JsonObject> all = applies(s, p.get("opPhone"));
			JsonArray page = new JsonArray();
			int start = Integer.parseInt(p.get("start"));
			for (int i = start; i < Math.min(all.size(), start + PAGE); i++) {
				page.add(view(s, all.get(i)));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("recordsCount", all.size());
			answer.add("taoKaApplies", page);
			return answer;
		});
	}

	/** The clerk's applications, newest first. */
	private static List<JsonObject> applies(StubServer s, String opPhone) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("card_applies")) {
			if (e.getAsJsonObject().get("opPhone").getAsString().equals(opPhone)) {
				list.add(0, e.getAsJsonObject());
			}
		}
		return list;
	}

	/** An application as the app reads it. */
	private static JsonObject view(StubServer s, JsonObject apply) {
		JsonObject plan = plan(s, apply.get("cardId").getAsString());
		int amount = apply.get("cardAmount").getAsInt();
		JsonObject v = new JsonObject();
		v.add("applyId", apply.get("applyId"));
		v.add("cardPlanName", plan.get("planName"));
		v.add("cardValue", plan.get("cardValue"));
		v.addProperty("cardAmount", amount);
		v.add("applyTime", apply.get("applyTime"));
		v.addProperty("payMoney", plan.get("cardValue").getAsInt() * amount);
		v.add("brandId", plan.get("brandId"));
		v.addProperty("payStatusDesc", "已扣款");
		v.addProperty("confirmStatusDesc", apply.get("confirmed").getAsBoolean() ? "已收货" : "未收货");
		return v;
	}

	/** The plans of a brand in a city, with the brand's name. */
	private static JsonArray plans(StubServer s, String cityId, String brandId) {
		JsonArray answer = new JsonArray();
		for (JsonElement e : s.data.getAsJsonArray("card_plans")) {
			JsonObject plan = e.getAsJsonObject();
			if (plan.get("cityId").getAsString().equals(cityId) && plan.get("brandId").getAsString().equals(brandId)) {
				JsonObject v = plan.deepCopy();
				v.remove("cityId");
				v.add("brandName", brand(s, brandId).get("brandName"));
				answer.add(v);
			}
		}
		return answer;
	}

	private static JsonObject plan(StubServer s, String id) {
		for (JsonElement e : s.data.getAsJsonArray("card_plans")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject brand(StubServer s, String brandId) {
		for (JsonElement e : s.data.getAsJsonArray("card_brands")) {
			if (e.getAsJsonObject().get("brandId").getAsString().equals(brandId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** This area's record of a clerk (channel, approvers), or null. */
	static JsonObject clerk(StubServer s, String opPhone) {
		JsonObject clerks = s.data.getAsJsonObject("card_clerks");
		return opPhone != null && clerks.has(opPhone) ? clerks.getAsJsonObject(opPhone) : null;
	}

	static String cityOf(StubServer s, String opPhone) {
		for (JsonElement e : s.data.getAsJsonArray("clerks")) {
			if (e.getAsJsonObject().get("opPhone").getAsString().equals(opPhone)) {
				return e.getAsJsonObject().get("cityId").getAsString();
			}
		}
		return null;
	}
}
