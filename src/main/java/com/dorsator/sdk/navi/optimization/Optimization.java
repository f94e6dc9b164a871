/*
 * Turns each navigation update into a display icon code, a deputy roundabout icon, a near-turn
 * flag and a blank-space flag, and delivers them through OnOptResult. optimization first refines
 * roundabout icon types from the navigation text. It then uses static state carried across calls
 * (the current step, its remaining distance when first seen, and a per-step icon lock) to decide
 * from the remaining distance whether to show straight ahead, a space, or a locked icon. Finally
 * it maps the type to a display code with optimizationIcon, which can pick a more specific code
 * from phrases in the text. All state lives in static fields shared by every caller; optimization
 * is synchronized, and init restores the starting values.
 */
package com.dorsator.sdk.navi.optimization;

import com.amap.api.navi.model.NaviInfo;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.utils.HUDLog;

public class Optimization {

    /**
     * True only on the call that first sees a new step index or raw icon type; recomputed on every
     * call.
     */
    private static boolean isNewSeg;
    private static boolean isFinalYouHua;   //进入400米以内后锁定图标
    /**
     * Display icon from the last call made more than 400 m out, or the icon locked inside 400 m;
     * reset to -1 when a new segment starts.
     */
    private static int lastIconType;

    /**
     * Distance still remaining when the segment was first seen, not the step's full length; the
     * 80, 500 and 1300 m thresholds compare against it.
     */
    private static int curentSegLength;

    /**
     * Step index and raw icon type of the previous call; a change in either starts a new segment.
     */
    private static int curStep = -1;
    private static int lastIcon;

    /**
     * Restores the starting values; unlike optimization it is not synchronized.
     */
    public static void init() {
        isNewSeg = false;
        isFinalYouHua = false;
        lastIconType = 0;
        curentSegLength = 0;
        curStep = -1;
        lastIcon = 0;
    }

    public interface OnOptResult {
        //iconType 图标  isNearTurn是否接近转向点  RoundImg 副图标  isAddSapce 是否添加默认留白图标
        void onOptChange(int iconType, boolean isNearTurn, int RoundImg, boolean isAddSapce);
    }

    /**
     * Computes one result per update and calls result.onOptChange exactly once, after the segment
     * state and lock fields have been updated.
     */
    public synchronized static void optimization(NaviInfo naviInfo, String naviText, OnOptResult result) {
        int tempIcon = naviInfo.getIconType();
        if (naviText != null) {
            // Type 11 becomes 21 to 24 and type 17 becomes 25, 26, 27 or 24, depending on the
            // roundabout phrase; text without such a phrase leaves the type unchanged.
            if (tempIcon == 11) {
                if (naviText.contains("环岛直行")) {
                    tempIcon = 23;
                } else if (naviText.contains("环岛右转")) {
                    tempIcon = 22;
                } else if (naviText.contains("环岛左转")) {
                    tempIcon = 21;
                } else if (naviText.contains("环岛掉头") || naviText.contains("环岛调头")) {
                    tempIcon = 24;
                }
            } else if (tempIcon == 17) {
                if (naviText.contains("环岛直行")) {
                    tempIcon = 27;
                } else if (naviText.contains("环岛右转")) {
                    tempIcon = 26;
                } else if (naviText.contains("环岛左转")) {
                    tempIcon = 25;
                } else if (naviText.contains("环岛掉头") || naviText.contains("环岛调头")) {
                    tempIcon = 24;
                }
            }

        }

        // Taken before the distance rules below, so a roundabout step that is later shown as
        // straight still reports deputy icon 27.
        int roundImg = getDeputyIconWithGaoDeIcon(tempIcon);
        int curStepRetainDistance = naviInfo.getCurStepRetainDistance();
        boolean isAddSapce = false;

        // Compares the raw getIconType, not the text-refined value, so different text on the same
        // step does not start a new segment.
        if (curStep == naviInfo.getCurStep() && lastIcon == naviInfo.getIconType()) {
            isNewSeg = false;
        } else {
            curStep = naviInfo.getCurStep();
            curentSegLength = naviInfo.getCurStepRetainDistance();
            isNewSeg = true;
            isFinalYouHua = false;

            lastIcon = naviInfo.getIconType();
            // -1 never matches a mapped icon, so the first in-range call of a new step always
            // takes the lock branch when naviText is present.
            lastIconType = -1;

        }

        // Example: a step first seen with 450 m left gets a space on that call, but a step first
        // seen with 60 m left does not, because the next rule clears it.
        if (isNewSeg && curentSegLength < 500) {
            isAddSapce = true;
        }

        if (isNewSeg && curentSegLength < 80) {
            isAddSapce = false;
        }

        // Example: a segment first seen with 1500 m left shows straight type 9 with no space while
        // more than 1100 m remain; at 900 m the space stays off, and below 400 m it is turned on.
        if (curStepRetainDistance > 1100 && curentSegLength > 1300) {
            tempIcon = 9;
            isAddSapce = false;
        }

        if (!isNewSeg && curStepRetainDistance > 1100 && curentSegLength > 1300) {
            tempIcon = 9;
            isAddSapce = false;
        }
        if (!isNewSeg && curStepRetainDistance > 400 && curStepRetainDistance <= 1100 && curentSegLength > 1300) {
            isAddSapce = false;
        }

        // Because of this rule, a segment first seen between 400 and 500 m gets a space on its
        // first call, loses it on later calls until it is under 400 m, then gets it back.
        if (!isNewSeg && curStepRetainDistance < 400) {
            isAddSapce = true;
        }
        // Once the icon is locked, the space is kept through the final 80 m; without a lock it is
        // dropped.
        if (curStepRetainDistance < 80 && !isFinalYouHua) {
            isAddSapce = false;
        }

        boolean isNearTurn = false;
        // Example: at 100 m and speed 70 the turn counts as near; at 100 m and speed 50 it does
        // not; at 70 m and speed 50 it does.
        if (curStepRetainDistance <= 50) {
            isNearTurn = true;
        }
        if (curStepRetainDistance < 120 && naviInfo.getCurrentSpeed() > 60) {
            isNearTurn = true;
        } else if (curStepRetainDistance < 80 && naviInfo.getCurrentSpeed() > 40) {
            isNearTurn = true;
        }
        // These types are never flagged as near a turn; more than 1100 m out they are replaced by
        // straight type 9 with a space requested.
        if (tempIcon == 15
                || tempIcon == 13
                || tempIcon == 14
                || tempIcon == 16
                || tempIcon == 62) {
            isNearTurn = false;

            if (curStepRetainDistance > 1100) {
                isAddSapce = true;
                tempIcon = 9;
            }
        }

        //留白图标仅在开启设置后生效
        boolean showSpace = false;
        // The space request reaches the caller and the text-based refinement only when this
        // preference is set; otherwise showSpace stays false.
        if (HUDSDK.getShared().getBoolean("navi_lu_kou_mo_ni_img", false)) {
            showSpace = isAddSapce;
        }

        // From here tempIcon is a display code, for example type 9 becomes 48 unless the text
        // picks a more specific straight variant.
        tempIcon = optimizationIcon(tempIcon, naviText, showSpace);

        // Inside the last 400 m the first icon chosen for a step is locked: later calls reuse
        // lastIconType until a new step resets isFinalYouHua. Locking needs a non-null naviText and
        // happens once per step, so a null naviText leaves the icon free to change until the turn.
        if (curStepRetainDistance <= 400 && curStepRetainDistance >= 0) {

            if (isFinalYouHua) {
                tempIcon = lastIconType;
            }

            // Above 400 m each result is stored in lastIconType, so a step that began farther out
            // reaches 400 m with lastIconType equal to its current icon; the lock then engages
            // only when a later call yields a different icon.
            if (naviText != null && tempIcon != lastIconType && !isFinalYouHua) {
                lastIconType = tempIcon;
                isFinalYouHua = true;
            }
        } else {
            // Keeps the latest icon so the lock comparison inside 400 m has a previous value.
            lastIconType = tempIcon;
        }

        result.onOptChange(tempIcon, isNearTurn, roundImg, showSpace);
    }

    //即时优化
    private static int optimizationIcon(int tempIcon, String naviText, boolean isAddSapce) {
        // Text is consulted only when isAddSapce is true and naviText is non-null; otherwise each
        // case uses a fixed code, and any type not listed maps to 48.
        switch (tempIcon) {
            case 2:           //左转

                if (isAddSapce && naviText != null) {
                    // Branches are checked in order and the first match wins, so text containing
                    // both a T-junction phrase and a crossroads phrase yields 5.
                    if (naviText.contains("丁字路口左转") || naviText.contains("道路尽头左转")) {
                        tempIcon = 5;
                    } else if (naviText.contains("十字路口左转") || naviText.contains("红绿灯路口左转")) {
                        tempIcon = 37;
                    } else if (naviText.contains("三岔路") && naviText.contains("最左")) {
                        tempIcon = 72;
                    } else {
                        tempIcon = 26;
                    }

                } else {
                    tempIcon = 26;
                }
                break;
            case 3:          //右转
                if (isAddSapce && naviText != null) {
                    if (naviText.contains("丁字路口右转") || naviText.contains("道路尽头右转")) {
                        tempIcon = 4;
                    } else if (naviText.contains("十字路口右转") || naviText.contains("红绿灯路口右转")) {
                        tempIcon = 35;
                    } else if (naviText.contains("入右转专用道")) {
                        tempIcon = 40;
                    } else if (naviText.contains("三岔路") && naviText.contains("走最右")) {
                        tempIcon = 70;
                    }else if(naviText.contains("前方路口右转"))
                    {
                        tempIcon = 25;
                    } else {
                        tempIcon = 25;
                    }

                } else {
                    tempIcon = 25;
                }
                break;

            case 4://靠左行驶
                if (isAddSapce && naviText != null) {
                    // Fork and ramp phrases in this list take precedence over the more specific
                    // checks in the else branch.
                    if (naviText.contains("靠左行驶,往") || naviText.contains("靠左行驶,驶入") || naviText.contains("靠左行驶,上坡") || naviText.contains("靠左行驶,下坡") || naviText.contains("岔道靠左行驶")) {
                        tempIcon = 13;
                    } else {
                        // Fallback is 46, or 47 when the text says to go toward the front left.
                        int defaultIcon = 46;
                        if (naviText.contains("向左前方行驶")) {
                            defaultIcon = 47;
                        }
                        // Entering the main road is checked before the three-way fork and
                        // along-road cases, so it wins when several phrases appear.
                        if ((naviText.contains("靠左") || naviText.contains("左前方")) && (naviText.contains("入主路") || naviText.contains("入主道"))) {
                            tempIcon = 22;

                        } else if (naviText.contains("三岔路") && naviText.contains("走最左")) {
                            tempIcon = 31;
                        } else if (naviText.contains("三岔路") && naviText.contains("走中间")) {
                            tempIcon = 57;
                        } else if ((naviText.contains("靠左") || naviText.contains("左前方")) && (naviText.contains("沿主") || naviText.contains("沿辅"))) {
                            HUDLog.e("优化", "语句==========>>>>" + naviText);
                            tempIcon = 51;
                        } else if ((naviText.contains("靠左") || naviText.contains("左前方")) && (naviText.contains("入匝道") || naviText.contains("进匝道"))) {
                            tempIcon = 47;
                        } else if ((naviText.contains("靠左") || naviText.contains("左前方")) && (naviText.contains("入辅道") || naviText.contains("入辅路"))) {
                            tempIcon = 24;
                        } else if (naviText.contains("靠左") && naviText.contains("向左前方") && naviText.contains("入匝道")) {
                            tempIcon = 47;
                        } else if (naviText.contains("左前方行驶") && naviText.contains("不是左转")) {
                            tempIcon = 57;
                        } else if (naviText.contains("左转专用道")) {
                            tempIcon = 41;
                        }else {
                            tempIcon = defaultIcon;
                        }
                    }
                } else {
                    tempIcon = 46;
                }
                break;
            case 5://靠右行驶
                if (isAddSapce && naviText != null) {
                    if (naviText.contains("靠右行驶,往") || naviText.contains("靠右行驶,驶入") || naviText.contains("靠右行驶,上坡") || naviText.contains("靠右行驶,下坡") || naviText.contains("岔道靠右行驶")) {
                        tempIcon = 12;
                    } else {
                        // Fallback is 44 when the text says to go toward the front right,
                        // otherwise 43.
                        int defaultIcon = naviText.contains("向右前方行驶") ? 44 : 43;
                        // Staying on the main or side road is tested before entering one, because
                        // texts for both contain the same direction words.
                        if ((naviText.contains("靠右") || naviText.contains("向右前方")) && (naviText.contains("沿主路") || naviText.contains("沿辅路"))) {
                            tempIcon = 53;
                        } else if ((naviText.contains("靠右行驶") || naviText.contains("向右前方")) && (naviText.contains("驶入") || naviText.contains("进入")) && (naviText.contains("主路"))) {
                            tempIcon = 43;
                        } else if ((naviText.contains("靠右行驶") || naviText.contains("向右前方")) && (naviText.contains("驶入") || naviText.contains("进入")) && (naviText.contains("辅路"))) {
                            tempIcon = 19;
                        }else if ((naviText.contains("向右前方") || naviText.contains("靠右")) && (naviText.contains("驶入") || naviText.contains("进入") || naviText.contains("驶进") || naviText.contains("进") )&& naviText.contains("匝道")) {
                            tempIcon = 44;
                        } else if (naviText.contains("右前方行驶") && naviText.contains("不是右转")) {
                            tempIcon = 1;
                        } else if (naviText.contains("三岔路") && naviText.contains("走中间")) {
                            tempIcon = 1;
                        } else if (naviText.contains("三岔路") && naviText.contains("走最右")) {
                            tempIcon = 29;
                        } else if ((naviText.contains("驶入") || naviText.contains("进入")) && naviText.contains("右转专用道")) {
                            tempIcon = 40;
                        } else {
                            tempIcon = defaultIcon;
                        }
                    }

                } else {
                    tempIcon = 43;
                }

                break;

            case 6:
                tempIcon = 45;
                break;
            case 7:
                tempIcon = 42;
                break;
            case 8:
                tempIcon = 55;
                break;

            case 9://直行
                if (isAddSapce && naviText != null) {
                    // Three-way fork texts are checked first, then along-road texts; both a plain
                    // along-road text and an unmatched text give 48.
                    if (naviText.contains("三岔路") && (naviText.contains("直行") || naviText.contains("走中间"))) {
                        tempIcon = 30;
                    } else if (naviText.contains("三岔路") && naviText.contains("走最左")) {
                        tempIcon = 52;
                    } else if ((naviText.contains("三岔路") && naviText.contains("走最右")) || naviText.contains("直行通过左三岔路")) {
                        tempIcon = 54;
                    } else if (naviText.contains("直行通过右三岔路")) {
                        tempIcon = 52;
                    } else if (naviText.contains("靠左沿辅路") || naviText.contains("靠左沿主路") || naviText.contains("向左前方沿辅") || naviText.contains("向左前方沿主")) {
                        tempIcon = 51;
                    } else if (naviText.contains("向右前方沿辅") || naviText.contains("向右前方沿主") || naviText.contains("靠右沿辅路") || naviText.contains("靠右沿主路")) {
                        tempIcon = 53;
                    } else if (naviText.contains("沿道路")) {
                        tempIcon = 48;
                    } else {
                        tempIcon = 48;
                    }

                } else {
                    tempIcon = 48;
                }
                break;

            // The roundabout types from the start of optimization collapse here: straight types to
            // 27, left variants 21 and 25 to 26, right variants 22 and 26 to 43, and U-turn 24 to
            // 55.
            case 11:
            case 17:
            case 23:
            case 27:
                tempIcon = 27;
                break;

            case 12:
                // Gives 50 only when the text mentions passing the roundabout and an exit but not
                // leaving it; every other case gives 38.
                if (isAddSapce && naviText != null
                        && !naviText.contains("驶出环岛") && naviText.contains("经过环岛") && naviText.contains("出口")) {
                    tempIcon = 50;
                } else {
                    tempIcon = 38;
                }
                break;

            case 13:
                tempIcon = 58;
                break;
            case 14:
                tempIcon = 59;
                break;
            case 15:
                tempIcon = 61;
                break;
            case 16:
                tempIcon = 60;
                break;

            case 18:
                tempIcon = 38;
                break;

            case 19:
            case 28:
            case 33:
                tempIcon = 49;
                break;

            case 21:
            case 25:
                tempIcon = 26;
                break;
            case 22:
            case 26:
                tempIcon = 43;
                break;
            case 24:
                tempIcon = 55;
                break;

            case 62:
                tempIcon = 62;
                break;

            default:
                tempIcon = 48;
                break;
        }

        return tempIcon;
    }

    /**
     * Applies the same roundabout refinement as the start of optimization, except that a U-turn on
     * type 17 maps to 28 here instead of 24. Unlike that code, naviText must be non-null.
     */
    private static int getAround(String naviText, int tempIcon) {
        if (tempIcon == 11) {
            if (naviText.contains("环岛直行")) {
                tempIcon = 23;
            } else if (naviText.contains("环岛右转")) {
                tempIcon = 22;
            } else if (naviText.contains("环岛左转")) {
                tempIcon = 21;
            } else if (naviText.contains("环岛掉头") || naviText.contains("环岛调头")) {
                tempIcon = 24;
            }
        } else if (tempIcon == 17) {
            if (naviText.contains("环岛直行")) {
                tempIcon = 27;
            } else if (naviText.contains("环岛右转")) {
                tempIcon = 26;
            } else if (naviText.contains("环岛左转")) {
                tempIcon = 25;
            } else if (naviText.contains("环岛掉头") || naviText.contains("环岛调头")) {
                // Both 24 and 28 fall in the range that getDeputyIconWithGaoDeIcon maps to 27.
                tempIcon = 28;
            }
        }

        return tempIcon;
    }

    /**
     * Returns 27 for types 11, 17 and 21 to 28, 38 for 12 and 18, and 0 for anything else.
     */
    private static int getDeputyIconWithGaoDeIcon(int gaodeIcon) {
        int deputyIcon = 0;//默认无副图标
        switch (gaodeIcon)//判断显示屏副图标
        {
            case 11:
            case 17:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                deputyIcon = 27;
                break;
            case 12:
            case 18:
                deputyIcon = 38;
                break;
        }
        return deputyIcon;
    }
}
