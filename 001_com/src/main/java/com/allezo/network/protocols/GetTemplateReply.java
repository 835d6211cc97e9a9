/*
 * Reply whose data is a list of TemplatePackage; ChangeTemplateReply reuses this exact shape.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESReply;

import java.util.List;

public class GetTemplateReply extends ESReply<List<TemplatePackage>> {

}
