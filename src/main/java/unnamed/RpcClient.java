package unnamed;

/** Messaging's link to Play services. */
public final class RpcClient {
    public final MessengerRpc rpc;

    public RpcClient(MessengerRpc rpc) {
        this.rpc = rpc;
    }
}
