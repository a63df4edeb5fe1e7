// Stand-in for the sign-in SDK's AccountAgentV81400Adapter (vendor sign-in SDK, not served): answers "not signed in".
package com.heytap.usercenter.accountsdk.agent;

public final class AccountAgentV81400Adapter extends NotSignedInAgent {
}
