/*
 * Four text fields, code, label, category and note, each starting empty.
 */
package com.tallano.location.toolkit.model;

public class ReportSettings {

    public String code = "";
    public String label = "";
    public String category = "";
    public String note = "";

    public ReportSettings() {
    }
}
