package app.guide;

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
