package rainbow;

/**
 * One segment of a RainbowBar: its colour and its share of the bar's length.
 */
public interface IBarSelectable {

    int getColor();

    float getValue();
}
