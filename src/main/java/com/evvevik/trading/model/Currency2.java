package com.evvevik.trading.model;

public class Currency2 {
}
