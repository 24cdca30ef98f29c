/*
 * Groups three lists of electricity figures, each using its own nested row type. All values, even
 * sums and ratios, are kept as strings.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;
import java.util.List;

public class EnergyReportEntity implements Serializable {
    private List<ElectricCompareListEntity> electricCompareList;
    private List<ElectricProportionListEntity> electricProportionList;
    private List<ElectricStatementListEntity> electricStatementList;

    /**
     * Each list is null if the source never set it.
     */
    public List<ElectricCompareListEntity> getElectricCompareList() {
        return electricCompareList;
    }

    public List<ElectricProportionListEntity> getElectricProportionList() {
        return electricProportionList;
    }

    public List<ElectricStatementListEntity> getElectricStatementList() {
        return electricStatementList;
    }

    /**
     * Comparison row with sum and ratio as text, plus compareType and type strings whose values
     * are not checked here.
     */
    public static class ElectricCompareListEntity implements Serializable {
        private String compareType;
        private String ratio;
        private String sum;
        private String type;

        public String getCompareType() {
            return compareType;
        }

        public String getRatio() {
            return ratio;
        }

        public String getSum() {
            return sum;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Same title/value shape as the statement rows, but a separate class, so the two lists cannot
     * be mixed.
     */
    public static class ElectricProportionListEntity implements Serializable {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Title/value row of the statement list; both values are text.
     */
    public static class ElectricStatementListEntity implements Serializable {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
