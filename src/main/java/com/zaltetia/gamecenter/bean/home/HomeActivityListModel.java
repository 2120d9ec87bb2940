/*
 * Holds two lists of ad entries for the home page, one read as notices and one as activity images;
 * both lists start as null until their setters run.
 */
package com.zaltetia.gamecenter.bean.home;

import com.zaltetia.gamecenter.bean.common.AdInfoModel;

import java.util.List;

public class HomeActivityListModel {
	private List<AdInfoModel> noticeList;
	private List<AdInfoModel> activityImg;
	public List<AdInfoModel> getNoticeList() {
		return noticeList;
	}
	public void setNoticeList(List<AdInfoModel> noticeList) {
		this.noticeList = noticeList;
	}
	public List<AdInfoModel> getActivityImg() {
		return activityImg;
	}
	public void setActivityImg(List<AdInfoModel> activityImg) {
		this.activityImg = activityImg;
	}
}
