package com.allezo.component.beans.contents;

import java.io.Serializable;

/**
 * Desc: 大类型
 *
 */

public interface IContent extends Serializable {

}
