/*
 * Empty type with no fields, so an instance carries only its class.
 */
package com.zaltetia.gamecenter.bean.event;

public class ModifyUserInfoEvent {
}
