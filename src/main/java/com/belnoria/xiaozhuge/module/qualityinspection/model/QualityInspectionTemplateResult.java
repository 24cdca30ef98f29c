/*
 * Pairs a template id with its display name for a selectable list, with a chosen flag that only
 * holds selection state in the UI. The flag is transient, so Gson neither reads nor writes it, and
 * every object parsed from JSON starts unselected.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

public class QualityInspectionTemplateResult {
    private String templateId;
    private String templateName;

    /**
     * Being transient keeps UI selection out of JSON in both directions, and it is false on every
     * freshly parsed object.
     */
    private transient boolean chosen;

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
