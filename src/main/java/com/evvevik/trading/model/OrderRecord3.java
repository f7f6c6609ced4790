package com.evvevik.trading.model;

public class OrderRecord3 {
}
