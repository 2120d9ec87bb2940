package com.zaltetia.gamecenter.bean.event;

/**
 * EventBus 测试事件
 */
public class TestEvent {
}
