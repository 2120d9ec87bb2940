/*
 * Declares a class with no fields or methods, so an instance carries no data.
 */
package com.zaltetia.gamecenter.bean.recycle;

public class RecycleProfitModel {

}
