package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class Gateway implements Serializable {
}
