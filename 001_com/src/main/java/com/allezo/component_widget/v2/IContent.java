/*
 * Marker type for all slot and display content; it adds only Serializable.
 */
package com.allezo.component_widget.v2;

import java.io.Serializable;

public interface IContent extends Serializable {

}
