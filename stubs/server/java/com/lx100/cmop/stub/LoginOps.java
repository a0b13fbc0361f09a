// Part of the stand-in for the operator's web service: the clerks' logins and dynamic codes, their
// own detail, bank account and monthly recommendations, passwords, the shop address and suggestions.
package com.lx100.cmop.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class LoginOps {

	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		s.data.add("dynamic_pwds", new JsonObject());
		s.data.add("suggests", new JsonArray());
		s.ops.put("getDynamicPwd", p -> {
			JsonObject answer = new JsonObject();
			if (clerk(s, p.get("opPhone")) == null) {
				answer.addProperty("status", 6);
				answer.addProperty("loginDesc", "该号码不是注册的直销员");
				return answer;
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.data.getAsJsonObject("dynamic_pwds").addProperty(p.get("opPhone"), code);
			System.out.println("SMS to " + p.get("opPhone") + ": 您的动态验证码是" + code);
			answer.addProperty("status", 3);
			answer.addProperty("loginDesc", "动态验证码已发送");
			return answer;
		});
		s.ops.put("newSoftLogin", p -> login(s, p.get("opPhone"), p.get("servicePwd"), p.get("dynamicPwd")));
		s.ops.put("newApplyUserRolesLogin", p -> {
			JsonObject answer = login(s, p.get("opPhone"), p.get("pwd"), p.get("dynamicPwd"));
			if (answer.get("status").getAsInt() == 0) {
				answer.add("type", clerk(s, p.get("opPhone")).get("type"));
			}
			return answer;
		});
		s.ops.put("queryOpDetail", p -> {
			JsonObject clerk = clerk(s, p.get("opPhone"));
			if (clerk == null) {
				return JsonNull.INSTANCE;
			}
			JsonObject info = detail(s, p.get("opPhone")).getAsJsonObject("opInfo").deepCopy();
			info.addProperty("opType", clerk.get("type").getAsInt());
			info.add("cityName", clerk.get("cityName"));
			return info;
		});
		s.ops.put("queryBankInfo", p -> clerk(s, p.get("opPhone")) == null ? JsonNull.INSTANCE : detail(s, p.get("opPhone")).get("bank"));
		s.ops.put("queryRecommendRecords", p -> {
			// The clerk's recommendation records, counted by month.
			TreeMap<String, int[]> months = new TreeMap<String, int[]>();
			for (JsonElement e : s.data.getAsJsonArray("recommend_records")) {
				JsonObject r = e.getAsJsonObject();
				String day = r.get("day").getAsString();
				String month = day.substring(0, 4) + day.substring(5, 7);
				if (r.get("opPhone").getAsString().equals(p.get("opPhone")) && month.compareTo(p.get("startMonth")) >= 0 && month.compareTo(p.get("endMonth")) <= 0) {
					int[] counts = months.computeIfAbsent(month, m -> new int[3]);
					counts[0]++;
					counts[1] += "success".equals(r.get("result").getAsString()) ? 1 : 0;
					counts[2] += "fail".equals(r.get("result").getAsString()) ? 1 : 0;
				}
			}
			JsonArray answer = new JsonArray();
			for (Map.Entry<String, int[]> m : months.entrySet()) {
				JsonObject row = new JsonObject();
				row.addProperty("months", m.getKey());
				row.addProperty("totalRecommend", String.valueOf(m.getValue()[0]));
				row.addProperty("succRecommend", String.valueOf(m.getValue()[1]));
				row.addProperty("failRecommend", String.valueOf(m.getValue()[2]));
				answer.add(row);
			}
			return answer;
		});
		s.ops.put("modifyPwd", p -> {
			JsonObject clerk = clerk(s, p.get("opPhone"));
			JsonObject answer = new JsonObject();
			if (clerk == null || !clerk.get("password").getAsString().equals(p.get("oldPwd"))) {
				answer.addProperty("status", 1);
				answer.addProperty("procDesc", clerk == null ? "该号码不是注册的直销员" : "旧密码错误");
			} else {
				clerk.addProperty("password", p.get("newPwd"));
				answer.addProperty("status", 0);
				answer.addProperty("procDesc", "密码修改成功");
			}
			return answer;
		});
		s.ops.put("getB2BUrl", p -> {
			JsonObject answer = new JsonObject();
			if (clerk(s, p.get("opPhone")) != null && detail(s, p.get("opPhone")).get("b2bShop").getAsBoolean()) {
				answer.addProperty("status", 0);
				answer.addProperty("statusDesc", "http://www.operator.example/b2b/shop?opPhone=" + p.get("opPhone"));
			} else {
				answer.addProperty("status", 1);
				answer.addProperty("statusDesc", "该号码未开通商城");
			}
			return answer;
		});
		s.ops.put("saveSuggestInfo", p -> {
			s.data.getAsJsonArray("suggests").add(JsonParser.parseString(p.get("suggestInfo")));
			JsonObject answer = new JsonObject();
			answer.addProperty("status", 0);
			return answer;
		});
	}

	/** Checks the stored password and, when one is sent, the code that getDynamicPwd issued. */
	private static JsonObject login(StubServer s, String phone, String pwd, String code) {
		JsonObject clerk = clerk(s, phone);
		JsonObject answer = new JsonObject();
		JsonElement issued = s.data.getAsJsonObject("dynamic_pwds").get(phone);
		String refusal = clerk == null ? "该号码不是注册的直销员"
				: !clerk.get("password").getAsString().equals(pwd) ? "密码错误"
				: !code.isEmpty() && (issued == null || !issued.getAsString().equals(code)) ? "动态验证码错误" : null;
		answer.addProperty("status", refusal == null ? 0 : 1);
		answer.addProperty("loginDesc", refusal == null ? "登录成功" : refusal);
		if (refusal == null) {
			s.data.getAsJsonObject("dynamic_pwds").remove(phone);
			answer.add("cityId", clerk.get("cityId"));
			answer.add("cityName", clerk.get("cityName"));
		}
		return answer;
	}

	private static JsonObject clerk(StubServer s, String phone) {
		for (JsonElement e : s.data.getAsJsonArray("clerks")) {
			if (e.getAsJsonObject().get("opPhone").getAsString().equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject detail(StubServer s, String phone) {
		return s.data.getAsJsonObject("clerk_details").getAsJsonObject(phone);
	}
}
