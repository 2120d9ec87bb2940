/*
 * Stand-in for MagicIndicator 1.5.0 (net.lucode.hackware.magicindicator), which no registry serves. A small tab bar
 * built in code: only the members the app uses.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title. onEnter/onLeave report how far the pager has moved onto (or off) this tab.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
