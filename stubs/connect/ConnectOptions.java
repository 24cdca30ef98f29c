// Stand-in for the BLE library's connect options (channel form): the connect timeout and the
// number of further attempts.
package connect;

public class ConnectOptions {
    private final int timeout;
    private final int retryCount;

    private ConnectOptions(Builder builder) {
        timeout = builder.timeout;
        retryCount = builder.retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static class Builder {
        private int timeout = 10_000;
        private int retryCount;

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
