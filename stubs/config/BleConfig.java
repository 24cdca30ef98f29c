// Stand-in for the BLE library's connection settings: connect attempts and timeout, and the retries
// and timeout of each read/write/subscribe on the connection.
package config;

public class BleConfig {
    private final int connectRetry;
    private final int connectTimeout;
    private final int operateRetry;
    private final int operateTimeout;

    private BleConfig(BleConfigBuilder builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = builder.connectTimeout;
        operateRetry = builder.operateRetry;
        operateTimeout = builder.operateTimeout;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getOperateRetry() {
        return operateRetry;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public static class BleConfigBuilder {
        private int connectRetry;
        private int connectTimeout = 10_000;
        private int operateRetry;
        private int operateTimeout = 10_000;

        public BleConfigBuilder setConnectRetry(int connectRetry) {
            this.connectRetry = connectRetry;
            return this;
        }

        public BleConfigBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public BleConfigBuilder setOperateRetry(int operateRetry) {
            this.operateRetry = operateRetry;
            return this;
        }

        public BleConfigBuilder setOperateTimeout(int operateTimeout) {
            this.operateTimeout = operateTimeout;
            return this;
        }

        public BleConfig build() {
            return new BleConfig(this);
        }
    }
}
