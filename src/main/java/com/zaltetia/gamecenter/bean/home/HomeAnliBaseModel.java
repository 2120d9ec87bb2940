/*
 * Carries a count and a list of HomeAnliModel entries for one part of the home page, and is
 * Serializable so it can be written to object streams.
 */
package com.zaltetia.gamecenter.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：首页案例部分数据实体类
 */
public class HomeAnliBaseModel implements Serializable{

	private static final long serialVersionUID = -4748939286039071510L;
	
	/**
	 * The count is stored apart from the list and is never checked against the list's size.
	 */
	private int count;
    private List<HomeAnliModel> discussList;
    
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<HomeAnliModel> getDiscussList() {
		return discussList;
	}
	public void setDiscussList(List<HomeAnliModel> discussList) {
		this.discussList = discussList;
	}
	
    
}
