/*
 * Serializable source of a single IContent, handed out by getContent.
 */
package com.allezo.component.beans.contents;

import java.io.Serializable;

public interface IContentGet extends Serializable {
    IContent getContent();
}
