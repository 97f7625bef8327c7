/*
 * Supplies the titles, messages, type names and icon that the generic TemplateManager uses when it
 * handles filter templates. FilterSelector creates one instance when it is first needed and calls
 * showDialog on it to open or save templates.
 */
package com.zendeno.frontend.filter.selector;

import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.templates.TemplateManager;
import com.zendeno.config.filter.FilterTemplate;
import com.zendeno.frontend.settings.Messages;
import com.zendeno.frontend.settings.SettingsIcons;

import javax.swing.Icon;

public class FilterTemplateManager extends TemplateManager<FilterTemplate>
{
    public FilterTemplateManager(OwnerFrame owner)
    {
        super(owner);
    }

    @Override
    protected String getTypeName(boolean plural)
    {
        // The type name is fixed English text in singular or plural form; it does not come from
        // Messages.
        return plural ? "filter templates" : "filter template";
    }

    @Override
    protected String getDeleteMessage(int length)
    {
        // The count of templates being deleted is passed as the format argument of the
        // confirmation text.
        return Messages.format("delete.filter.templates.alert", length);
    }

    @Override
    protected Icon getIcon()
    {
        return SettingsIcons.TEMPLATE;
    }

    @Override
    protected String getNameExistsMessage()
    {
        return Messages.getString("filter.template.name.exists.alert");
    }

    @Override
    protected String getShowTitle()
    {
        return Messages.getString("show.filter.templates.title");
    }

    @Override
    protected String getOpenTitle()
    {
        return Messages.getString("open.filter.template.title");
    }

    @Override
    protected String getSaveTitle()
    {
        return Messages.getString("save.filter.template.title");
    }

    @Override
    public String getAddActionName()
    {
        return Messages.getString("add.filter.template.action");
    }

    @Override
    public String getAddDescription()
    {
        return Messages.getString("add.filter.template.description");
    }

    @Override
    public String getRenameDescription()
    {
        return Messages.getString("rename.filter.template.description");
    }

    @Override
    public String getInputHeader()
    {
        return Messages.getString("filter.template.input.header.label");
    }

    @Override
    public String getInputTitle()
    {
        return Messages.getString("filter.template.input.title");
    }
}
