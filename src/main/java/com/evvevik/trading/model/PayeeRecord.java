package com.evvevik.trading.model;

public class PayeeRecord {
}
