// Stand-in for the health RPC SDK's RpcMsg (vendor SDK, not served): one message between this app
// and the health app: service id, command id, whether an answer is wanted, message id and payload.
package com.heytap.health.rpc;

public final class RpcMsg {
    public final int sid;
    public final int cid;
    public final boolean needResponse;
    public final int msgId;
    public final byte[] data;
    public final byte[] extra;

    public RpcMsg(int sid, int cid, boolean needResponse, int msgId, byte[] data, byte[] extra) {
        this.sid = sid;
        this.cid = cid;
        this.needResponse = needResponse;
        this.msgId = msgId;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "RpcMsg{sid=" + sid + ", cid=" + cid + ", msgId=" + msgId + ", needResponse=" + needResponse
                + ", size=" + (data == null ? 0 : data.length) + "}";
    }
}
