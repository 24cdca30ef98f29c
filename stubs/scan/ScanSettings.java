// Stand-in for the BLE library's scan settings: a scan runs `times` rounds of `duration` ms each.
package scan;

public class ScanSettings {
    private final int duration;
    private final int times;

    private ScanSettings(Builder builder) {
        duration = builder.duration;
        times = builder.times;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        private int duration = 3000;
        private int times = 1;

        public Builder setScanTime(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public Builder setScanDuration(int duration, int times) {
            return setScanTime(duration, times);
        }

        public ScanSettings build() {
            return new ScanSettings(this);
        }
    }
}
