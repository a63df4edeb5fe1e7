package app.guide;

import app.settings.resource.AnimationInfo;

/**
 * One page of the control guide. earType, action and function are number strings (decimal or
 * "0x" hex, read with Integer.decode); a function of -1 means the page sets no key function.
 */
public class GuidePageInfo {
    private String mEarType;
    private int mButton;
    private String mAction;
    private String mFunction;
    private int mGuideStepCode;
    private AnimationInfo mAnimation;
    private String mTitle;
    private String mIntro;
    private String mGuideHint;

    /** The animation the page plays. */
    public AnimationInfo getAnimation() {
        return mAnimation;
    }

    public void setAnimation(AnimationInfo animation) {
        mAnimation = animation;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** The text under the title that explains the key action. */
    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String intro) {
        mIntro = intro;
    }

    /** The hint shown while the page waits for the action. */
    public String getGuideHint() {
        return mGuideHint;
    }

    public void setGuideHint(String guideHint) {
        mGuideHint = guideHint;
    }

    public String getEarType() {
        return mEarType;
    }

    public void setEarType(String earType) {
        mEarType = earType;
    }

    public int getButton() {
        return mButton;
    }

    public void setButton(int button) {
        mButton = button;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getFunction() {
        return mFunction;
    }

    public void setFunction(String function) {
        mFunction = function;
    }

    public int getGuideStepCode() {
        return mGuideStepCode;
    }

    public void setGuideStepCode(int guideStepCode) {
        mGuideStepCode = guideStepCode;
    }
}
