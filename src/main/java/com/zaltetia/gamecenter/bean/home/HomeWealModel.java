/*
 * Plain data holder for one gift entry on the home page, with ids, game name, receive count,
 * remaining stock, logo path and gift type, each behind a getter and setter.
 */
package com.zaltetia.gamecenter.bean.home;

/**
 * 类描述：首页福利部分数据实体类
 */
public class HomeWealModel{
    private int gameId;
	private int giftId;// 福利ID
    private String gameName;//游戏名称
    private int receiveCount;//领取次数
    /**
     * Int fields such as stock start at 0 and are never checked for sign or limits, so a negative
     * value set here reads back unchanged.
     */
    private int stock;//剩余数量
    private String logoUrl;//LOGO图片路径
    /**
     * Kept as a free-form string, with no set of allowed values checked.
     */
    private String giftType;
    
    
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public int getGiftId() {
		return giftId;
	}
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public int getReceiveCount() {
		return receiveCount;
	}
	public void setReceiveCount(int receiveCount) {
		this.receiveCount = receiveCount;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getGiftType() {
		return giftType;
	}
	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}
	
	
}
