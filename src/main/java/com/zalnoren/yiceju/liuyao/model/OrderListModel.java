package com.zalnoren.yiceju.liuyao.model;

import java.util.List;

/**
 * Reply whose data is the user's paid orders.
 */
public class OrderListModel extends Base {

    public List<Order> data;

    public List<Order> getData() {
        return data;
    }

    public static class Order extends BaseData {

        private String order_number;
        private Record record;
        private Item divination_item;

        public String getOrder_number() {
            return order_number;
        }

        public Record getRecord() {
            return record;
        }

        public Item getDivination_item() {
            return divination_item;
        }
    }

    /**
     * The divination record an order paid for.
     */
    public static class Record {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The divination item an order paid for.
     */
    public static class Item {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
