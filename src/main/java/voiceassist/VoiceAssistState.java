package voiceassist;

/**
 * Voice-assist state of one earphone as the voice-assist screens observe it: whether it is
 * connected and which of voice assist, voice command and incoming-call control are on.
 */
public final class VoiceAssistState {
    private final boolean connected;
    private final boolean voiceAssistEnable;
    private final boolean voiceCommandEnable;
    private final boolean incomingCallControlEnable;

    public VoiceAssistState(boolean connected, boolean voiceAssistEnable, boolean voiceCommandEnable,
            boolean incomingCallControlEnable) {
        this.connected = connected;
        this.voiceAssistEnable = voiceAssistEnable;
        this.voiceCommandEnable = voiceCommandEnable;
        this.incomingCallControlEnable = incomingCallControlEnable;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isVoiceAssistEnable() {
        return voiceAssistEnable;
    }

    public boolean isVoiceCommandEnable() {
        return voiceCommandEnable;
    }

    public boolean isIncomingCallControlEnable() {
        return incomingCallControlEnable;
    }
}
