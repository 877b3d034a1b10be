/*
 * Plain data holder for a payment-related server result. Its bean getters and setters cover a
 * count, a version, several string flags, a balance, a data string and a list of PayConfig
 * entries, and TTWAppService.channels holds lists of the same PayConfig type. The setters only
 * assign values without checks, so any field stays null or zero until it is set.
 */
package com.game.sdk.domain;

import java.util.ArrayList;

public class GamePayResult {
	private int usable_num;//用户禮包券数量
	/**
	 * getList returns this same list object, so changes made through it show up here.
	 */
	private ArrayList<PayConfig> list;
	private int version;//版本號
	private String isright;
	private String isset ;
	private String ttb_record;	
	private String ttb_pwd;
	private int ttb;
	private String data;
	
	public int getUsable_num() {
		return usable_num;
	}

	public void setUsable_num(int usable_num) {
		this.usable_num = usable_num;
	}

	/**
	 * Non-static inner class: creating one in Java needs an enclosing GamePayResult instance, e.g.
	 * result.new PayConfig().
	 */
	public class PayConfig{
		private String name;
		private String key;//地址标识
		private String icon;//图片地址
		private String clent_flag;//区分为客户端or 网页链接
		private String callbackurl;//跳转地址
		private String parent_key;
		
		public String getParent_key() {
			return parent_key;
		}

		public void setParent_key(String parent_key) {
			this.parent_key = parent_key;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getClent_flag() {
			return clent_flag;
		}

		public void setClent_flag(String clent_flag) {
			this.clent_flag = clent_flag;
		}

		public String getCallbackurl() {
			return callbackurl;
		}

		public void setCallbackurl(String callbackurl) {
			this.callbackurl = callbackurl;
		}
	}
	
	public ArrayList<PayConfig> getList() {
		return list;
	}

	public void setList(ArrayList<PayConfig> list) {
		this.list = list;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getIsright() {
		return isright;
	}

	public void setIsright(String isright) {
		this.isright = isright;
	}

	public String getIsset() {
		return isset;
	}

	public void setIsset(String isset) {
		this.isset = isset;
	}

	public String getTtb_record() {
		return ttb_record;
	}

	public void setTtb_record(String ttb_record) {
		this.ttb_record = ttb_record;
	}

	public String getTtb_pwd() {
		return ttb_pwd;
	}

	public void setTtb_pwd(String ttb_pwd) {
		this.ttb_pwd = ttb_pwd;
	}

	public int getTtb() {
		return ttb;
	}

	public void setTtb(int ttb) {
		this.ttb = ttb;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	
	
}
