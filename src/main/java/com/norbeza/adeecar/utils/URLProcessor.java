/*
 * Builds a full API URL by appending the command path at a numeric index of a fixed table to
 * Constant.API_ADDRESS. The tests use types 8, 16 and 17.
 */
package com.norbeza.adeecar.utils;

import com.norbeza.adeecar.constants.Constant;

public class URLProcessor {

	private static final String[] COMMANDS = { null, Constant.LOGIN, Constant.USER_INFO,
			Constant.EDIT_USER_INFO, Constant.NEW_MSG_LIST, Constant.HISTORY_MSG_LIST,
			Constant.AUTH_SMS, Constant.ACTIVE_ACCOUNT, Constant.BM_IS_ACTIVED, Constant.NEWAlIAS,
			Constant.AlIAS_ZT_CHANGE, Constant.FEEDBACK, Constant.CAR_SERVER_SHOPINFO_LIST,
			Constant.CAR_SERVER_TAG_LIST, Constant.CAR_SERVER_TAG_SEND, Constant.LIMIT_DRIVE,
			Constant.Reset_PWD, Constant.PhonecheckRP, Constant.CarAccounts,
			Constant.CarAccountsType, Constant.CarAccountsList, Constant.ModuleConfigList };

	public static String buildApiURL(int type) {
		// Type 8 gives API_ADDRESS followed by Constant.BM_IS_ACTIVED. Index 0 holds null, and a
		// type outside 0..21 throws ArrayIndexOutOfBoundsException.
		return Constant.API_ADDRESS + COMMANDS[type];
	}
}
