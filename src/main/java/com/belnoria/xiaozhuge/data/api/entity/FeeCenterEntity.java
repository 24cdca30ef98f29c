/*
 * The outer class serves only as a namespace for PieEntity, one slice of a fee chart with an
 * amount, a label and a color string.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class FeeCenterEntity {
    public static class PieEntity {


        /**
         * money : 10.30
         * name : 测试测试
         */

        private float money;
        private String name;
        private String color;


        public String getColor() {
            return color;
        }

        /**
         * The amount is a float, so a value such as 10.30 is held as the nearest float, not
         * exactly.
         */
        public float getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
