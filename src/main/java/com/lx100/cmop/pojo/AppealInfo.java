/*
 * Serializable bean holding one appeal: the appealing phone number, the business owner's phone,
 * name, sex and group name, the business type, an attachment, an in-group chat phone and a
 * description. All nine values are strings with plain getters and setters and no checks, so any of
 * them may be null or empty when read.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

public class AppealInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible; change it only when the serialized form is meant to break.
	 */
	private static final long serialVersionUID = -8399726718099215735L;
	private String appealPhone;//申述号码
	private String ywCustPhone;//业务归属者号码
	private String ywCustName;//业务归属者姓名
	private String ywCustSex;//业务归属者性别
	private String ywcustGroupName;//业务归属者集团名称
	private String ywType;//业务类型
	/**
	 * Kept as a string; the class never opens, reads or checks the attachment itself.
	 */
	private String appealFile;//申诉附件
	private String microPhone;//群内微聊电话
	private String appealDesc;//申诉描述
	
	
	public String getAppealPhone() {
		return appealPhone;
	}
	public void setAppealPhone(String appealPhone) {
		this.appealPhone = appealPhone;
	}
	public String getYwCustPhone() {
		return ywCustPhone;
	}
	public void setYwCustPhone(String ywCustPhone) {
		this.ywCustPhone = ywCustPhone;
	}
	public String getYwCustName() {
		return ywCustName;
	}
	public void setYwCustName(String ywCustName) {
		this.ywCustName = ywCustName;
	}
	public String getYwCustSex() {
		return ywCustSex;
	}
	public void setYwCustSex(String ywCustSex) {
		this.ywCustSex = ywCustSex;
	}
	public String getYwcustGroupName() {
		return ywcustGroupName;
	}
	public void setYwcustGroupName(String ywcustGroupName) {
		this.ywcustGroupName = ywcustGroupName;
	}
	public String getYwType() {
		return ywType;
	}
	public void setYwType(String ywType) {
		this.ywType = ywType;
	}
	public String getAppealFile() {
		return appealFile;
	}
	public void setAppealFile(String appealFile) {
		this.appealFile = appealFile;
	}
	public String getMicroPhone() {
		return microPhone;
	}
	public void setMicroPhone(String microPhone) {
		this.microPhone = microPhone;
	}
	public String getAppealDesc() {
		return appealDesc;
	}
	public void setAppealDesc(String appealDesc) {
		this.appealDesc = appealDesc;
	}
	
}
