// Part of the stand-in for the operator's web service: payments and their reversal applications, recommendation figures, appeals.
package com.lx100.cmop.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

class PayOps {

	static void register(final StubServer s) {
		s.ops.put("queryPayInfoNew", p -> {
			if (CardOps.clerk(s, p.get("opPhone")) == null) {
				return "-2";
			}
			if (!p.get("payDay").matches("\\d{4}-\\d{2}-\\d{2}")) {
				return "-1";
			}
			JsonArray answer = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("payments")) {
				JsonObject pay = e.getAsJsonObject();
				if (pay.get("opPhone").getAsString().equals(p.get("opPhone")) && pay.get("custPhone").getAsString().equals(p.get("custPhone"))
						&& pay.get("payDay").getAsString().equals(p.get("payDay"))) {
					answer.add(pay);
				}
			}
			return answer.size() == 0 ? "-3" : s.gson.toJson(answer);
		});
		s.ops.put("queryApprovalInfo", p -> {
			JsonObject clerk = CardOps.clerk(s, p.get("opPhone"));
			if (clerk == null) {
				return "-2";
			}
			JsonArray answer = new JsonArray();
			for (JsonElement phone : clerk.getAsJsonArray("approvers")) {
				JsonObject approver = new JsonObject();
				approver.add("approvalPhone", phone);
				answer.add(approver);
			}
			return answer.size() == 0 ? "-3" : s.gson.toJson(answer);
		});
		s.ops.put("submitPayRevokeApply", p -> {
			JsonObject clerk = CardOps.clerk(s, p.get("opPhone"));
			if (clerk == null) {
				return "-2";
			}
			if (clerk.has("revokeBarred")) {
				return clerk.get("revokeBarred").getAsString();
			}
			String paySn = JsonParser.parseString(p.get("payInfo")).getAsJsonObject().get("paySn").getAsString();
			JsonObject pay = null;
			for (JsonElement e : s.data.getAsJsonArray("payments")) {
				if (e.getAsJsonObject().get("paySn").getAsString().equals(paySn) && e.getAsJsonObject().get("opPhone").getAsString().equals(p.get("opPhone"))) {
					pay = e.getAsJsonObject();
				}
			}
			JsonArray revokes = s.data.getAsJsonArray("pay_revokes");
			for (JsonElement e : revokes) {
				if (e.getAsJsonObject().has("paySn") && e.getAsJsonObject().get("paySn").getAsString().equals(paySn)) {
					pay = null;
				}
			}
			if (pay == null || !clerk.getAsJsonArray("approvers").contains(new JsonPrimitive(p.get("approvalPhone")))) {
				return "-1";
			}
			JsonObject revoke = new JsonObject();
			revoke.addProperty("opPhone", p.get("opPhone"));
			revoke.add("custPhone", pay.get("custPhone"));
			revoke.add("payMoney", pay.get("payMoney"));
			revoke.addProperty("revokeDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			revoke.addProperty("approvalId", p.get("approvalPhone"));
			revoke.addProperty("approvalDay", "");
			revoke.addProperty("approvalStatus", "待审批");
			revoke.addProperty("revokeStatus", "未撤单");
			revoke.addProperty("backDay", "");
			revoke.addProperty("paySn", paySn);
			revoke.addProperty("approvalReason", p.get("approvalReason"));
			revokes.add(revoke);
			return "0";
		});
		s.ops.put("queryPayRevokeApply", p -> {
			JsonObject answer = new JsonObject();
			if (CardOps.clerk(s, p.get("opPhone")) == null) {
				answer.addProperty("status", 1);
				return answer;
			}
			JsonArray month = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("pay_revokes")) {
				JsonObject revoke = e.getAsJsonObject();
				if (revoke.get("opPhone").getAsString().equals(p.get("opPhone")) && revoke.get("revokeDay").getAsString().startsWith(p.get("queryMonth"))) {
					month.add(revoke);
				}
			}
			JsonArray page = new JsonArray();
			int start = Integer.parseInt(p.get("start"));
			for (int i = start; i < Math.min(month.size(), start + CardOps.PAGE); i++) {
				page.add(month.get(month.size() - 1 - i));
			}
			answer.addProperty("status", 3);
			answer.addProperty("records", month.size());
			answer.add("payRevokeInfos", page);
			return answer;
		});
		s.ops.put("queryRecommendInfo", p -> {
			JsonObject answer = new JsonObject();
			if (CardOps.cityOf(s, p.get("opPhone")) == null) {
				answer.addProperty("status", 1);
				return answer;
			}
			int total = 0, success = 0, fail = 0, notResp = 0;
			double fee = 0;
			for (JsonElement e : s.data.getAsJsonArray("recommend_records")) {
				JsonObject r = e.getAsJsonObject();
				String day = r.get("day").getAsString();
				if (r.get("opPhone").getAsString().equals(p.get("opPhone")) && day.compareTo(p.get("startTime")) >= 0 && day.compareTo(p.get("endTime")) <= 0) {
					total++;
					String result = r.get("result").getAsString();
					success += "success".equals(result) ? 1 : 0;
					fail += "fail".equals(result) ? 1 : 0;
					notResp += "noResp".equals(result) ? 1 : 0;
					fee += r.get("fee").getAsDouble();
				}
			}
			answer.addProperty("status", total == 0 ? 2 : 3);
			answer.addProperty("totalRecommend", total);
			answer.addProperty("successRecommend", success);
			answer.addProperty("failRecommend", fail);
			answer.addProperty("notRespRecommend", notResp);
			answer.addProperty("forecastFee", fee);
			return answer;
		});
		s.ops.put("saveAppealInfo", p -> {
			JsonObject appeal = JsonParser.parseString(p.get("appealInfo")).getAsJsonObject();
			if (!appeal.has("appealPhone") || !appeal.get("appealPhone").getAsString().matches("1\\d{10}")) {
				return 1;
			}
			s.data.getAsJsonArray("appeals").add(appeal);
			return 0;
		});
	}
}
