package com.lx100.cmop.activity;

import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

/**
 * 申请营销员: an operator's page to apply to become a clerk.
 */
public class ApplyClerkActivity extends ApplyOperatorActivity {

	@Override
	protected int titleId() {
		return R.string.lable_apply_clerk;
	}

	@Override
	protected String url() {
		// The applicant here is an operator, so the operator phone from prefs fills the
		// placeholder in APPLY_CLERK_URL.
		return String.format(LX100Constant.APPLY_CLERK_URL, LX100Utils.getValueFromPref(this, LX100Constant.PREF_APPLY_OP_PHONE));
	}
}
