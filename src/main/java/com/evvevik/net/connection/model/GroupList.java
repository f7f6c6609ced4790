/*
 * Nests groups of items, and each level carries its own byte-keyed label map. Size, ids, labels
 * and lists are stored but have no getters. Labels and lists stay null until their setters run.
 */
package com.evvevik.net.connection.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupList {

    private final int size;

    private HashMap<Byte, String> labels = null;
    private ArrayList<Group> groups = null;

    public GroupList(int size) {

        this.size = size;

    }

    public void setLabels(HashMap<Byte, String> labels) {
        this.labels = labels;
    }

    public void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
    }

    /**
     * A group's item list is whatever ArrayList setItems passes in, with no copy taken.
     */
    public static class Group {

        private final int id;

        private HashMap<Byte, String> labels = null;
        private ArrayList<Item> items = null;

        public Group(int id) {
            this.id = id;
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }

        public void setLabels(HashMap<Byte, String> labels) {
            this.labels = labels;
        }

    }

    public static class Item {

        private final int id;

        private HashMap<Byte, String> labels = null;

        public Item(int id) {
            this.id = id;
        }

        public void setLabels(HashMap<Byte, String> labels) {
            this.labels = labels;
        }

    }

}
