/*
 * An empty Serializable type; an instance carries no data, only its type.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

public class Exit  implements Serializable{
}
