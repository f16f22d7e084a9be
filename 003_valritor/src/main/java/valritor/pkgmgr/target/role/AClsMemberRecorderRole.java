/*
 * Builds the add and remove member submenus of a class's popup menu and carries out the source
 * edits they lead to: adding fields, methods, accessors and abstract declarations, and deleting
 * members from the class's editor text. Menu actions only raise events on the PackageEditor, while
 * the public do* methods open dialogs and pick an insert location with a fresh ContentAwareParser
 * plus a MemberInfo classification of the declaration text. They then insert text and finish
 * through endRecording, which compiles the package and replaces the class loaders. Method
 * recording has two phases: a start call shows the declaration dialog and sets
 * isClassMemberBeingRecorded, and the matching end call builds the body from the object bench's
 * recorded interactions. Fields added from an inspector while a constructor or method is being
 * recorded are buffered in recordedAttributes and written later by the four-argument
 * doAddAttribute.
 */
package valritor.pkgmgr.target.role;

import valritor.Config;
import valritor.GUI.swing.utility.DialogManager;
import valritor.debugmgr.AccessorMethodDeclarationDialog;
import valritor.debugmgr.AttributeDeclarationDialog;
import valritor.debugmgr.MethodDeclarationDialog;
import valritor.debugmgr.Modifier2String;
import valritor.debugmgr.RemoveClassMemberDialog;
import valritor.debugmgr.RemoveClassMemberDialog.MemberType;
import valritor.debugmgr.ReturnTypeValueDialog;
import valritor.editor.IEditorView;
import valritor.parser.ContentAwareParser;
import valritor.parser.SourceLocation;
import valritor.parser.SourceSpan;
import valritor.pkgmgr.PackageEditor;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.prefmgr.PrefMgr;
import valritor.streamproject.StreamsData;
import valritor.views.AMemberView;
import valritor.views.ConstructorView;
import valritor.views.FieldView;
import valritor.views.MethodView;
import valritor.views.View;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * responsible for adding/removing class members (attributes and methods) and
 * also for some context menu entries
 */
public abstract class AClsMemberRecorderRole extends AClassRole {
    /**
     * Menu labels are read through Config.getString once, when the class is initialised; the two
     * submenu titles are the only labels here not declared final.
     */
    protected static String addMembersSubmenu = Config.getString("recording.menu.addMembersSubmenu");
    protected static String removeMembersSubmenu = Config.getString("recording.menu.removeMembersSubmenu");
    protected static final String addInstanceConstrStr = Config.getString("pkgmgr.class.popup.addInstanceConstructor");
    protected static final String addInstanceMethodStr = Config.getString("pkgmgr.class.popup.addInstanceMethod");
    protected static final String addInstanceAccessorMethodStr = Config
            .getString("pkgmgr.class.popup.addInstanceAccessorMethod");
    protected static final String addClassMethodStr = Config.getString("pkgmgr.class.popup.addClassMethod");
    protected static final String addInstanceAttributeStr = Config.getString("pkgmgr.class.popup.addInstanceAttribute");
    protected static final String addClassAttributeStr = Config
            .getString("pkgmgr.class.popup.addClassAttribute");
    protected static final String removeInstanceConstrStr = Config
            .getString("pkgmgr.class.popup.removeInstanceConstructor");
    protected static final String removeInstanceMethodStr = Config
            .getString("pkgmgr.class.popup.removeInstanceMethod");
    protected static final String removeClassMethodStr = Config.getString("pkgmgr.class.popup.removeClassMethod");
    protected static final String removeInstanceAttributeStr = Config
            .getString("pkgmgr.class.popup.removeInstanceAttribute");
    protected static final String removeClassAttributeStr = Config
            .getString("pkgmgr.class.popup.removeClassAttribute");
    protected static final String addMethodDeclaration = Config
            .getString("pkgmgr.class.interface.popup.addMethodDeclaration");
    protected static final String addConstantAttribute = Config
            .getString("pkgmgr.class.interface.popup.addConstantAttribute");
    protected static final String removeMethodDeclaration = Config
            .getString("pkgmgr.class.interface.popup.removeMethodDeclaration");
    protected static final String removeConstantAttribute = Config
            .getString("pkgmgr.class.interface.popup.removeConstantAttribute");
    protected static final String addClassAccessorMethodStr = Config
            .getString("pkgmgr.class.popup.addClassAccessorMethod");

    /**
     * Set by every start* and add-and-record method, cleared by doCancelMemberRecording and by a
     * successful end call; the method end calls leave it true when their return-value dialog was
     * cancelled, so recording continues.
     */
    protected boolean isClassMemberBeingRecorded;
    /**
     * Buffers field name to full declaration text for fields added from an inspector during
     * constructor or method recording. A name already present keeps its first declaration. The
     * buffer is emptied by doCancelMemberRecording, which writes nothing, or by the four-argument
     * doAddAttribute after it writes the entries.
     */
    private Map<String, String> recordedAttributes = new HashMap<>();

    /**
     * Both submenus are rebuilt from scratch on each createRoleMenuEnd call, so these fields hold
     * whatever the most recently built menu contained.
     */
    protected JMenu addSubmenu;
    protected JMenu remSubmenu;

    /**
     * @see valritor.pkgmgr.target.role.AClassRole#createRoleMenuEnd(javax.swing.JPopupMenu,
     *      valritor.pkgmgr.target.ClassTarget, int)
     */
    @Override
    public boolean createRoleMenuEnd(JPopupMenu menu, ClassTarget ct, int state) {
        // Returns true whenever the class object is loaded, even if no member submenus are added;
        // with no class object it reports only whether the test item was appended.
        boolean createTestAdded = false;
        // The create-test item needs the testing-tools preference to be on and the class to have
        // no association.
        if (PrefMgr.getFlag("bluej.testing.showtools") && ct.getAssociation() == null) {
            menu.addSeparator();
            addMenuItem(menu, ct.new CreateTestAction(), true);
            createTestAdded = true;
        }
        // Without a loaded class object there is no View to inspect for member counts, so the
        // member submenus are skipped entirely.
        if (ct.getTargetClassObject() == null)
            return createTestAdded;

        if (Config.isBlueJPlusPlus()) {
            menu.addSeparator();
            // One View of the loaded class is shared by every action and by the counts that enable
            // or disable the removal items.
            View view = View.getView(ct.getTargetClassObject());
            addSubmenu = new JMenu(addMembersSubmenu);
            addSubmenu.setFont(PrefMgr.getPopupMenuFont());
            addSubmenu.setForeground(envOpColour);
            menu.add(addSubmenu);
            remSubmenu = new JMenu(removeMembersSubmenu);
            remSubmenu.setFont(PrefMgr.getPopupMenuFont());
            remSubmenu.setForeground(envOpColour);
            menu.add(remSubmenu);
            PackageEditor pe = ct.getPackage().getEditor();
            // Add items are always enabled, because adding needs no existing member of the kind.
            addMenuItem(addSubmenu,
                    new AddClassMemberAction(addClassAttributeStr, pe, ct, view, RecordingMemberType.CLASS_FIELD),
                    true);
            addMenuItem(addSubmenu, new AddClassMemberAction(addClassAccessorMethodStr, pe, ct, view,
                    RecordingMemberType.CLASS_ACCESSOR_METHOD), true);
            addMenuItem(addSubmenu,
                    new AddClassMemberAction(addClassMethodStr, pe, ct, view, RecordingMemberType.CLASS_METHOD), true);

            addMenuItem(addSubmenu, new AddClassMemberAction(addInstanceAttributeStr, pe, ct, view,
                    RecordingMemberType.INSTANCE_FIELD), true);
            addMenuItem(addSubmenu,
                    new AddClassMemberAction(addInstanceConstrStr, pe, ct, view, RecordingMemberType.CONSTRUCTOR),
                    true);
            addMenuItem(addSubmenu, new AddClassMemberAction(addInstanceAccessorMethodStr, pe, ct, view,
                    RecordingMemberType.INSTANCE_ACCESSOR_METHOD), true);
            addMenuItem(addSubmenu, new AddClassMemberAction(addInstanceMethodStr, pe, ct, view,
                    RecordingMemberType.INSTANCE_METHOD), true);

            // Removal actions exist for five member kinds; accessor and method-declaration removal
            // are not offered in this menu.
            RemoveClassMemberAction rica = new RemoveClassMemberAction(removeInstanceConstrStr, pe, ct, view,
                    RecordingMemberType.CONSTRUCTOR);

            RemoveClassMemberAction rima = new RemoveClassMemberAction(removeInstanceMethodStr, pe, ct, view,
                    RecordingMemberType.INSTANCE_METHOD);

            RemoveClassMemberAction riaa = new RemoveClassMemberAction(removeInstanceAttributeStr, pe, ct, view,
                    RecordingMemberType.INSTANCE_FIELD);

            RemoveClassMemberAction rcma = new RemoveClassMemberAction(removeClassMethodStr, pe, ct, view,
                    RecordingMemberType.CLASS_METHOD);

            RemoveClassMemberAction rcaa = new RemoveClassMemberAction(removeClassAttributeStr, pe, ct, view,
                    RecordingMemberType.CLASS_FIELD);
            // Each removal item is enabled only when the view holds at least one matching member.
            // For example, a class with two static fields and no instance fields gets
            // remove-class-attribute enabled and remove-instance-attribute disabled. The
            // two-argument getMethodsCount counts only non-abstract methods, so abstract-only
            // methods leave the method removal items disabled.
            addMenuItem(remSubmenu, rcaa, getFieldsCount(view, true) > 0);
            addMenuItem(remSubmenu, rcma, getMethodsCount(view, true) > 0);
            addMenuItem(remSubmenu, riaa, getFieldsCount(view, false) > 0);
            addMenuItem(remSubmenu, rica, view.getConstructors().length > 0);
            addMenuItem(remSubmenu, rima, getMethodsCount(view, false) > 0);
        }
        // Reached whether or not the BlueJ++ submenus were added.
        return true;
    }

    /**
     * Called from Recorder to cancel all pending member recording activities
     **/
    public void doCancelMemberRecording() {
        // Drops buffered inspector fields without writing them, so cancelling a recording leaves
        // the source free of those declarations.
        isClassMemberBeingRecorded = false;
        recordedAttributes.clear();
    }

    /**
     * Called from Recorder to cancel currently recording constructor
     */
    public void doCancelConstructorRecording(PkgMgrFrame pmf, ClassTarget target, String signature) {
        // The recorded constructor is written only at End, so the source is left as it is.
        doCancelMemberRecording();
    }

    /**
     * called from recorder to add class attribute and start recording
     */
    public void doAddClassAttribute(PkgMgrFrame pmf, ClassTarget target, View view) {
        // The flag is set once the dialog call returns, whether or not the dialog was confirmed.
        doAddAttribute(pmf, target, true);
        isClassMemberBeingRecorded = true;
    }

    /**
     * called from recorder to add instance attribute and start recording
     */
    public void doAddInstanceAttribute(PkgMgrFrame pmf, ClassTarget target, View view) {
        // Same sequence as the class variant, with isStatic false so the dialog and insert
        // location target instance fields.
        doAddAttribute(pmf, target, false);
        isClassMemberBeingRecorded = true;
    }

    /**
     * called from recorder to add instance attribute
     */
    public void doAddInstanceAttributeFromInspector(PkgMgrFrame pmf, ClassTarget target, View view) {
        // Goes through the inspector path: the declarations are pushed to the inspector, and while
        // a constructor or method is being recorded they are buffered instead of written. The
        // recording flag is not changed.
        doAddAttribute(pmf, target, false, false, true);
    }

    /**
     * called from recorder to add static attribute
     */
    public void doAddStaticAttributeFromInspector(PkgMgrFrame pmf, ClassTarget target, View view) {
        // Static counterpart of the inspector path above; forceFinal stays false here too.
        doAddAttribute(pmf, target, true, false, true);
    }


    /**
     * called from recorder to add class method and start recording
     */
    public void doStartAddClassMethod(PkgMgrFrame pmf, ClassTarget target, View view) {
        // doStartAddMethod only constructs the declaration dialog; recording on the bench begins
        // later, through doContinueAddMethod and startMethodRecording.
        doStartAddMethod(pmf, target, view, true);
        isClassMemberBeingRecorded = true;
    }

    /**
     * called from recorder when adding class method is ended (all blocks closed)
     *
     * @return whether the method was written; if not, the recording goes on
     */
    public boolean doEndAddClassMethod(PkgMgrFrame pmf, ClassTarget target, Object param) {
        // doEndAddMethod returns false only when the return-value dialog was cancelled. In that
        // case the flag stays true and false is returned, so the caller keeps recording; otherwise
        // the flag clears and true is returned.
        isClassMemberBeingRecorded = !doEndAddMethod(pmf, target, param);
        return !isClassMemberBeingRecorded;
    }

    /**
     * called from recorder to add instance method and start recording
     */
    public void doStartAddInstanceMethod(PkgMgrFrame pmf, ClassTarget target, View view) {
        // Same as the class variant, but with isStatic false.
        doStartAddMethod(pmf, target, view, false);
        isClassMemberBeingRecorded = true;
    }


    /**
     * called from recorder to add instance accessor method and start recording
     */
    public void doStartAddInstanceAccessorMethod(PkgMgrFrame pmf, ClassTarget target, View view) {
        // Shows the accessor dialog for instance fields; no source is written by this call itself.
        doStartAddAccessorMethod(pmf, target, view, false);
        isClassMemberBeingRecorded = true;
    }

    /**
     * called from recorder to add class accessor method and start recording
     */
    public void doStartAddClassAccessorMethod(PkgMgrFrame pmf, ClassTarget target, View view) {
        // Shows the accessor dialog for class fields; the flag is set once the dialog call
        // returns.
        doStartAddAccessorMethod(pmf, target, view, true);
        isClassMemberBeingRecorded = true;
    }

    /**
     * called from recorder when adding instance accessor method is ended (all
     * blocks closed)
     */
    public void doEndAddInstanceAccessorMethod(PkgMgrFrame pmf, ClassTarget target, Object param) {
        // doEndAddAccessorMethod has an empty body in this class, so unless a subclass overrides
        // it, the only effect is clearing the flag.
        doEndAddAccessorMethod(pmf, target, param);
        isClassMemberBeingRecorded = false;
    }


    /**
     * called from recorder when adding class accessor method is ended (all
     * blocks closed)
     */
    public void doEndAddClassAccessorMethod(PkgMgrFrame pmf, ClassTarget target, Object param) {
        // Unlike the instance variant, this does not call doEndAddAccessorMethod at all; it only
        // clears the flag.
        isClassMemberBeingRecorded = false;
    }


    /**
     * called from recorder when adding instance method is ended (all blocks
     * closed)
     *
     * @return whether the method was written; if not, the recording goes on
     */
    public boolean doEndAddInstanceMethod(PkgMgrFrame pmf, ClassTarget target, Object param) {
        // Same logic as doEndAddClassMethod: a cancelled return-value dialog keeps the flag true
        // and yields false.
        isClassMemberBeingRecorded = !doEndAddMethod(pmf, target, param);
        return !isClassMemberBeingRecorded;
    }


    /**
     * called from recorder to add instance method declaration
     */
    public void doStartAddInstanceMethodDeclaration(PkgMgrFrame pmf, ClassTarget target, View view) {
        // A declaration is written straight away by doStartAddMethodDeclaration, so the recording
        // flag is not touched.
        doStartAddMethodDeclaration(pmf, target, view);
    }

    /**
     * called from recorder when adding instance method declaration is ended
     * (all blocks are closed)
     */
    public void doEndAddInstanceMethodDeclaration(PkgMgrFrame pmf, ClassTarget target, Object param) {
        // param must be the MethodDeclarationDialog of the recording, or the cast in
        // doEndAddMethod fails. The written-or-not result is discarded and the flag is left
        // unchanged.
        doEndAddMethod(pmf, target, param);
    }

    /**
     * Generates getter and setter source for one field. For an instance int field count this
     * yields public int getCount() returning count, and public void setCount(int count) assigning
     * this.count = count. For a static field of class Foo, the methods gain static and the
     * assignment becomes Foo.count = count, because the parameter shadows the field.
     */
    public void doAddAccessorMethodForField(PkgMgrFrame pmf, ClassTarget target, FieldView field, boolean getter, boolean setter, boolean isStatic) {
        String header = null;
        String body = null;
        String ts = RoleUtils.getIndentString();
        String fieldName = field.getName();
        // Upper-cases only the first character, e.g. count becomes Count. The field name must be
        // non-empty, or substring(0, 1) throws.
        String endOfMethodName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1, fieldName.length());
        String possibleStaticModifier = isStatic ? "static " : "";
        String classifier = isStatic ? target.getBaseName() : "this";
        if (getter) {
            header = ts + "public " + possibleStaticModifier + field.getType().getBaseName() + " get" + endOfMethodName + "()";
            body = ts + ts + "return " + fieldName + ";\n";
            // Each accessor is inserted and saved on its own with a fresh parse, so the setter's
            // location already accounts for the getter's inserted lines.
            insertAccessorMethodToCode(header, body, target, pmf, isStatic);
        }

        if (setter) {
            header = ts + "public " + possibleStaticModifier + "void set" + endOfMethodName + "(" + field.getType().getBaseName() + " " + fieldName + ")";
            body = ts + ts + classifier + "." + fieldName + " = " + fieldName + ";\n";
            insertAccessorMethodToCode(header, body, target, pmf, isStatic);
        }

        // A single compile and class-loader swap covers both accessors.
        endRecording(pmf);
    }

    /**
     * Unlike doEndAddMethod, the insert location depends only on isStatic (class or instance
     * getters-and-setters section), not on a MemberInfo classification. An IOException from save
     * is reported in a message rather than rethrown.
     */
    private void insertAccessorMethodToCode(String header, String body, ClassTarget target, PkgMgrFrame pmf, boolean isStatic) {
        try {
            ContentAwareParser cap = new ContentAwareParser(target);
            IEditorView ed = target.getEditor();
            String ts = RoleUtils.getIndentString();
            // Layout: header line, opening brace at one indent, the already-indented body, closing
            // brace at one indent. The two leading newlines put a blank line before the method.
            String methodWithoutIndentation = header + "\n" + ts + "{\n" + body + ts + "}\n";
            String method = "\n\n" + methodWithoutIndentation;
            SourceLocation insertLoc = isStatic ? cap.getClassGettersAndSettersInsertLocation() : cap.getInstanceGettersAndSettersInsertLocation();
            // A zero-length selection makes insertText insert at the location without replacing
            // anything.
            ed.setSelection(insertLoc.getLine(), insertLoc.getColumn(), 0);
            ed.insertText(method, false);
            ed.save();
        } catch (IOException ioe) {
            PkgMgrFrame.showMessageWithText(pmf.getPackage(), "generic-file-save-error", ioe.getLocalizedMessage());
        }
    }

    /**
     * Remove the specified constructor from the source code
     *
     * @param pmf    package manager frame
     * @param target target of removal
     * @param view   constructor selector
     */
    public void doRemoveInstanceConstructor(PkgMgrFrame pmf, ClassTarget target, View view) {
        // Every removal wrapper funnels into doRemoveClsMember with the dialog's MemberType, which
        // also decides whether deletion starts at column 0.
        doRemoveMethod(pmf, target, view, RemoveClassMemberDialog.MemberType.CONSTRUCTOR);
    }

    /**
     * Class-field removal; field spans are deleted from their start column, not from column 0.
     */
    public void doRemoveClassAttribute(PkgMgrFrame pmf, ClassTarget target, View view) {
        doRemoveAttribute(pmf, target, view, RemoveClassMemberDialog.MemberType.CLASS_FIELD);
    }

    /**
     * Remove the specified instance attribute from the source code
     *
     * @param pmf    package manager frame
     * @param target target of removal
     * @param view   instance attribute selector
     */
    public void doRemoveInstanceAttribute(PkgMgrFrame pmf, ClassTarget target, View view) {
        doRemoveAttribute(pmf, target, view, RemoveClassMemberDialog.MemberType.INSTANCE_FIELD);
    }

    /**
     * Remove the specified instance method from the source code
     *
     * @param pmf    package manager frame
     * @param target target of removal
     * @param view   instance method selector
     */
    public void doRemoveInstanceMethod(PkgMgrFrame pmf, ClassTarget target, View view) {
        doRemoveMethod(pmf, target, view, RemoveClassMemberDialog.MemberType.INSTANCE_METHOD);
    }

    /**
     * Remove the specified class method from the source code
     *
     * @param pmf    package manager frame
     * @param target target of removal
     * @param view   class method selector
     */
    public void doRemoveClassMethod(PkgMgrFrame pmf, ClassTarget target, View view) {
        doRemoveMethod(pmf, target, view, RemoveClassMemberDialog.MemberType.CLASS_METHOD);
    }

    /**
     * Remove the specified instance method from the source code
     *
     * @param pmf    package manager frame
     * @param target target of removal
     * @param view   instance method selector
     */
    public void doRemoveInstanceMethodDeclaration(PkgMgrFrame pmf, ClassTarget target, View view) {
        // Uses the same INSTANCE_METHOD type as ordinary instance method removal, so the dialog
        // and the column-0 deletion behave identically.
        doRemoveMethod(pmf, target, view, RemoveClassMemberDialog.MemberType.INSTANCE_METHOD);
    }

    /*
     * Adding and removing class members. These methods are invoked whenever the
     * user wants to add/remove the corresponding class member
     */

    protected void doAddAttribute(PkgMgrFrame pmf, ClassTarget target, boolean isStatic) {
        // Menu path: no forced final and no inspector handling, so the declarations go straight
        // into the source.
        doAddAttribute(pmf, target, isStatic, false, false);
    }

    /**
     * Shows the declaration dialog and, on OK, writes each entered field. Existing fields with the
     * same name have their span replaced; new ones go to the section chosen by
     * getSourceLocationByMemberInfo. Inspector calls may buffer instead of writing.
     */
    protected void doAddAttribute(PkgMgrFrame pmf, ClassTarget target, boolean isStatic, boolean forceFinal, boolean fromInspector) {
        AttributeDeclarationDialog add = new AttributeDeclarationDialog(pmf, target, isStatic, forceFinal);
        add.setVisible(true);
        // Cancelling leaves the source untouched and skips the compile.
        if (!add.wasCloseOperationOKBtn()) {
            return;
        }
        IEditorView ed = target.getEditor();
        String ts = RoleUtils.getIndentString();
        Map<String, String> attName2Declaration = add.getAttrNames2DeclarationMap();
        // Copying the values first means insertToInspector cannot disturb the map being iterated.
        if (fromInspector) {
            List<String> attributes = new ArrayList<>(attName2Declaration.values());
            for (String attribute : attributes) {
                add.insertToInspector(attribute);
            }

            // While a constructor or method is recorded, inspector fields are only buffered. Keys
            // already buffered are removed from the copy first, so earlier declarations win: with
            // x buffered and the dialog giving x and y, only y is added.
            if (pmf.isConstructorOrMethodBeingRecorded()) {
                Map<String, String> tmp = new HashMap<>(attName2Declaration);
                tmp.keySet().removeAll(recordedAttributes.keySet());
                recordedAttributes.putAll(tmp);
                return;
            }
        }

        for (String att : attName2Declaration.keySet()) {
            String attribute = attName2Declaration.get(att);
            // Parsed anew for each attribute, so its location counts the lines inserted before.
            ContentAwareParser cap = new ContentAwareParser(target);

            // A null returnType makes MemberInfo treat the text as a field, so only private,
            // static and final affect the section chosen.
            MemberInfo info = MemberInfo.getMemberInfo(attribute, target, null, null);

            // Only non-inspector calls reach here while recording, because the inspector case
            // returned above; the field is also placed on the object bench.
            if (pmf.isConstructorOrMethodBeingRecorded()) {
                add.insertToObjectBench(attribute);
            }

            // A field that already exists is overwritten in place: its whole span is replaced by
            // the new declaration, without the added indentation or newlines used for new fields.
            if (cap.isFieldDefined(att)) {
                SourceSpan span = cap.getFieldSpan(att);
                ed.setSelection(span.getStartLine(), span.getStartColumn(), span.getEndLine(), span.getEndColumn());
                ed.insertText(attName2Declaration.get(att), false);
            } else {
                // Unlike the buffered flush in the four-argument doAddAttribute, the selection
                // here starts one column before the computed location and has length 1 rather than
                // 0.
                SourceLocation insertLoc = getSourceLocationByMemberInfo(info, cap);
                ed.setSelection(insertLoc.getLine(), insertLoc.getColumn() - 1, 1);
                ed.insertText("\n" + ts + attribute + "\n", false);
            }
        }
        // Compiles once after all fields are written, rather than once per field.
        endRecording(pmf);

    }

    /**
     * Decision tree from MemberInfo flags to a parser section. For static methods, private wins
     * over factory, which wins over getter/setter. For instance methods the order is private,
     * constructor, getter/setter, default, abstract, then the rest. For example, private static
     * int helper() goes to the class private-and-auxiliary section, and private static final int
     * MAX = 3; goes to the class constants section.
     */
    private SourceLocation getSourceLocationByMemberInfo(MemberInfo info,
            ContentAwareParser cap) {
        // The class-constant section is only the starting value; every branch below overwrites it.
        SourceLocation insertLoc = cap.getClassConstantInsertLocation();
        if (info.isStatic) {
            if (info.isMethod) {
                if (info.isPrivate) {
                    insertLoc = cap.getClassPrivateAndAuxiliaryMethodsInsertLocation();
                } else if (info.isFactoryMethod) {
                    insertLoc = cap.getClassFactoryMethodsInsertLocation();
                } else if (info.isGetterOrSetter) {
                    insertLoc = cap.getClassGettersAndSettersInsertLocation();
                } else {
                    insertLoc = cap.getClassRemainingNonPrivateMethodsInertLocation();
                }
            } else {
                if (info.isConstant) {
                    insertLoc = cap.getClassConstantInsertLocation();
                } else {
                    insertLoc = cap.getClassVariablesInsertLocation();
                }
            }
        } else {
            if (info.isMethod) {
                if (info.isPrivate) {
                    insertLoc = cap.getInstancePrivateAndAuxiliaryMethodsInsertLocation();
                } else if (info.isConstructor) {
                    insertLoc = cap.getInstanceConstantsInsertLocation();
                } else if (info.isGetterOrSetter) {
                    // Default getters and setters, for interfaces, get their own section apart
                    // from ordinary instance ones.
                    if (info.isDefaultMethod) {
                        insertLoc = cap.getDefaultGettersAndSettersInsertLocation();
                    } else {
                        insertLoc = cap.getInstanceGettersAndSettersInsertLocation();
                    }
                } else if (info.isDefaultMethod) {
                    insertLoc = cap.getOtherDefaultMethodsInsertLocation();
                } else if (info.isAbstract) {
                    insertLoc = cap.getInstanceAbstractMethodsInsertLocation();
                } else {
                    insertLoc = cap.getInstanceRemainingNonPrivateMethodsInsertLocation();
                }
            } else {
                // isConstant is set only for fields declared final, so instance final fields land
                // with instance constants.
                if (info.isConstant) {
                    insertLoc = cap.getInstanceConstantsInsertLocation();
                } else {
                    insertLoc = cap.getInstanceVariablesInsertLocation();
                }
            }
        }

        return insertLoc;
    }

    /**
     * Flushes the fields buffered in recordedAttributes, with the same replace-or-insert logic as
     * the dialog path but a zero-length selection at the computed location. It neither compiles
     * nor calls endRecording. isStatic and forceFinal do not enter the body.
     */
    public void doAddAttribute(PkgMgrFrame pmf, ClassTarget target, boolean isStatic, boolean forceFinal) {

        IEditorView ed = target.getEditor();

        String ts = RoleUtils.getIndentString();

        // Each iteration parses anew, so an entry that names a field written earlier in the loop
        // is found by isFieldDefined and replaced.
        for (String att : recordedAttributes.keySet()) {
            String attribute = recordedAttributes.get(att);
            // Parsed anew for each attribute, so its location counts the lines inserted before.
            ContentAwareParser cap = new ContentAwareParser(target);

            MemberInfo info = MemberInfo.getMemberInfo(attribute, target, null, null);

            if (cap.isFieldDefined(att)) {
                SourceSpan span = cap.getFieldSpan(att);
                ed.setSelection(span.getStartLine(), span.getStartColumn(), span.getEndLine(), span.getEndColumn());
                ed.insertText(recordedAttributes.get(att), false);
            } else {
                SourceLocation insetLoc = getSourceLocationByMemberInfo(info, cap);
                ed.setSelection(insetLoc.getLine(), insetLoc.getColumn(), 0);
                ed.insertText("\n" + ts + attribute + "\n", false);
            }
        }
        // Emptying the buffer keeps a later flush from writing the same declarations twice.
        recordedAttributes.clear();
    }

    /**
     * Only constructs the dialog. In stream mode the static and interface flags are forced to
     * false and an extra true argument is passed; otherwise an InterfaceClassRole target makes the
     * interface flag true.
     */
    protected void doStartAddMethod(PkgMgrFrame pmf, ClassTarget target, View view, boolean isStatic) {

        if (StreamsData.IsStream) {
            new MethodDeclarationDialog(pmf, target, view, false, false, false, true);
        } else {
            new MethodDeclarationDialog(pmf, target, view, isStatic, false, target.getRole() instanceof InterfaceClassRole);
        }
    }

    /**
     * Entry point for the second phase: once a declaration is confirmed, bench recording begins
     * through startMethodRecording.
     */
    public void doContinueAddMethod(PkgMgrFrame pmf, ClassTarget target, View view, MethodDeclarationDialog mdd,
            boolean isStatic) {
        startMethodRecording(pmf, target, mdd, isStatic);
    }

    /**
     * The accessor dialog is shown; anything it writes is done by the dialog or by
     * doAddAccessorMethodForField, not here.
     */
    protected void doStartAddAccessorMethod(PkgMgrFrame pmf, ClassTarget target, View view, boolean isStatic) {
        AccessorMethodDeclarationDialog amd = new AccessorMethodDeclarationDialog(pmf, target, view, isStatic);
        amd.setVisible(true);
    }

    /**
     * Empty hook, called by doEndAddInstanceAccessorMethod.
     */
    protected void doEndAddAccessorMethod(PkgMgrFrame pmf, ClassTarget target, Object param) {

    }

    /**
     * Passes the NONE modifier text, so the header gets no extra method-specific modifier.
     */
    protected boolean doEndAddMethod(PkgMgrFrame pmf, ClassTarget target, Object param) {
        return doEndAddMethod(pmf, target, param, valritor.debugmgr.Modifier2String.NONE.CODE_INSET_STRING);
    }

    /**
     * Builds the recorded method, writes it into the source, then saves and recompiles. param must
     * be the MethodDeclarationDialog that started the recording; any other type fails the cast.
     *
     * @return false when the returned value dialog was cancelled: nothing is written then
     */
    protected boolean doEndAddMethod(PkgMgrFrame pmf, ClassTarget target, Object param, final String methodSpecificModifier) {
        // Builds the recorded method, writes it, saves and recompiles. The parser is built before
        // any edit, so the spans and locations below refer to the unmodified text.
        try {
            MethodDeclarationDialog mdd = (MethodDeclarationDialog) param;
            ContentAwareParser cap = new ContentAwareParser(target);
            ReturnTypeValueDialog rtvd = null;
            // The return-value dialog exists only for methods with a return type; cancelling it
            // returns false before any text is changed.
            if (mdd.isReturnTypeDefined())
                rtvd = new ReturnTypeValueDialog(pmf, mdd);
            if (rtvd != null && !rtvd.wasCloseOperationOKBtn())
                return false;
            IEditorView ed = target.getEditor();
            String ts = RoleUtils.getIndentString();
            String body;
            // Outside stream mode the body is the object bench's recorded test code at double
            // indent, followed by one indent. In stream mode the pre-generated code is used as is.
            if (!StreamsData.IsStream) {
                body = pmf.getObjectBench().getTestMethod(ts + ts) + ts;
            } else {

                body = StreamsData.GENERATECODE;
            }
            String header = mdd.getResultingDeclaration(ts, methodSpecificModifier);
            // rtvd is non-null exactly when a return type is defined, so this dereference matches
            // the null check above.
            String returnExpression = mdd.isReturnTypeDefined() ? rtvd.getResultingExpression(ts + ts) : "";
            // Separator newlines are added only after non-empty parts. With no return type the
            // return expression is empty, so the closing brace line follows the body and its
            // newline directly.
            String afterBodySpace = (body.isEmpty() ? "" : "\n");
            String afterReturnSpace = (returnExpression.isEmpty() ? "" : "\n");
            // Rewrites every _this in the recorded body to this.
            body = body.replace("_this", "this");
            String methodWithoutIndentation = header + "\n" + ts + "{\n" + body + afterBodySpace + returnExpression
                    + afterReturnSpace + ts + "}\n";
            String method = "\n\n" + methodWithoutIndentation;
            // When a method with the same signature exists, its span is replaced from column 1 of
            // its first line with the text without leading blank lines. Otherwise the method goes,
            // with two leading newlines, to the section MemberInfo picks from the header, return
            // type and return expression.
            if (cap.isMethodDefined(mdd.getSignature())) {
                SourceSpan span = cap.getMethodSpan(mdd.getSignature());
                ed.setSelection(span.getStartLine(), 1, span.getEndLine(), span.getEndColumn());
                ed.insertText(methodWithoutIndentation, false);
                ed.save();
                endRecording(pmf);
            } else {
                MemberInfo info = MemberInfo.getMemberInfo(header, target, mdd.getReturnType(), returnExpression);
                SourceLocation insertLoc = getSourceLocationByMemberInfo(info, cap);
                ed.setSelection(insertLoc.getLine(), insertLoc.getColumn(), 0);
                ed.insertText(method, false);
                ed.save();
                endRecording(pmf);

            }

            // Stream state is reset only after a write completes; a cancelled return dialog
            // returned earlier and keeps it.
            if (StreamsData.IsStream) {
                StreamsData.cleanAll();
            }

        } catch (IOException ioe) {
            // A save failure is reported, and the method still returns true, so the caller treats
            // the recording as finished.
            PkgMgrFrame.showMessageWithText(pmf.getPackage(), "generic-file-save-error", ioe.getLocalizedMessage());
        }
        return true;
    }

    /**
     * Default overload: no method-specific modifier is added to the header.
     */
    protected void doStartAddMethodDeclaration(PkgMgrFrame pmf, ClassTarget target, View view) {
        doStartAddMethodDeclaration(pmf, target, view, valritor.debugmgr.Modifier2String.NONE.CODE_INSET_STRING);
    }


    /**
     * Writes an abstract-style declaration ending in a semicolon, without recording any body. The
     * dialog is built with the interface flag false and the declaration flag true.
     */
    protected void doStartAddMethodDeclaration(PkgMgrFrame pmf, ClassTarget target, View view, final String methodSpecificModifier) {
        MethodDeclarationDialog mdd = new MethodDeclarationDialog(pmf, target, view, false, true, false);
        // Only proceeds when the dialog reports OK; otherwise nothing is written or compiled.
        if (mdd.wasCloseOperationOKBtn()) {
            ContentAwareParser cap = new ContentAwareParser(target);
            String ts = RoleUtils.getIndentString();
            String header = mdd.getResultingDeclaration(ts, methodSpecificModifier);
            IEditorView ed = target.getEditor();
            String method = "\n\n" + header + ";\n";
            try {
                // An existing method with the same signature is replaced from column 0, not column
                // 1 as in doEndAddMethod.
                if (cap.isMethodDefined(mdd.getSignature())) {
                    SourceSpan span = cap.getMethodSpan(mdd.getSignature());
                    ed.setSelection(span.getStartLine(), 0, span.getEndLine(), span.getEndColumn());
                    ed.insertText(method, false);
                    ed.save();
                    endRecording(pmf);
                } else if (cap.getInstanceAbstractMethodsInsertLocation() != null) {
                    SourceLocation insetLoc = cap.getInstanceAbstractMethodsInsertLocation();
                    ed.setSelection(insetLoc.getLine(), insetLoc.getColumn(), 0);
                    ed.insertText(method, false);
                    ed.save();
                    endRecording(pmf);
                } else {
                    endRecording(pmf);
                }
            } catch (IOException e) {
                PkgMgrFrame.showMessageWithText(pmf.getPackage(), "generic-file-save-error", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Attribute and method removal share doRemoveClsMember; the MemberType passed through decides
     * dialog contents and deletion column.
     */
    protected void doRemoveAttribute(PkgMgrFrame pmf, ClassTarget target, View view, MemberType mbt) {
        doRemoveClsMember(pmf, target, view, mbt);
    }

    protected void doRemoveMethod(PkgMgrFrame pmf, ClassTarget target, View view, MemberType mbt) {
        doRemoveClsMember(pmf, target, view, mbt);

    }

    /**
     * Order matters: bench interactions are reset and recording is marked started first, then the
     * frame learns the target and dialog. Bench objects are scheduled for removal before the
     * dialog's parameters are placed on the bench.
     */
    public void startMethodRecording(PkgMgrFrame pmf, ClassTarget target, MethodDeclarationDialog mdd,
            boolean isStatic) {
        startRecording(pmf);

        pmf.setMethodRecordingInfo(target, mdd);
        pmf.getObjectBench().removeAllObjectsLater(pmf.getPackage().getId());
        mdd.addParametersToBench();
    }

    protected void startRecording(PkgMgrFrame pmf) {
        // Clears previously recorded bench interactions, so a later getTestMethod in
        // doEndAddMethod sees only this recording.
        pmf.getObjectBench().resetRecordingInteractions();
        pmf.testRecordingStarted("recording started ", false);

    }

    /**
     * Every source-changing path ends here: compile, then swap the class loaders so later
     * executions use the recompiled classes.
     */
    protected void endRecording(PkgMgrFrame pmf) {
        pmf.getPackage().compile();
        removeClassLoaders(pmf);
    }

    protected void removeClassLoaders(PkgMgrFrame pmf) {
        // The old loader is removed before a new remote one is created, and the new one keeps the
        // breakpoints already set.
        pmf.getProject().removeClassLoader();
        pmf.getProject().newRemoteClassLoaderLeavingBreakpoints();
    }

    /**
     * The dialog lists the view's members of the given type; on cancel nothing is removed.
     */
    protected void doRemoveClsMember(PkgMgrFrame pmf, ClassTarget target, View view, MemberType mbt) {

        RemoveClassMemberDialog add = new RemoveClassMemberDialog(pmf, view, mbt);
        add.setVisible(true);

        if (!add.wasCloseOperationOKBtn()) {
            return;
        }
        doRemoveClsMemberSilently(pmf, target, add.getSelectedItem(), mbt);
    }

    /**
     * Deletes a member's source span without asking. Methods are cut from column 0, taking their
     * leading indentation with them; fields and constructors are cut from the span's start column.
     * If no span is found, a message is shown and nothing changes.
     */
    protected void doRemoveClsMemberSilently(PkgMgrFrame pmf, ClassTarget target, AMemberView memberToRemove, MemberType mbt) {
        ContentAwareParser cap = new ContentAwareParser(target);
        IEditorView ed = target.getEditor();
        SourceSpan ss = getSourceSpan4MemberView(memberToRemove, cap);
        if (ss != null) {
            int startColumn = ss.getStartColumn();
            if (mbt == MemberType.CLASS_METHOD || mbt == MemberType.INSTANCE_METHOD) {
                startColumn = 0;
            }
            ed.setSelection(ss.getStartLine(), startColumn, ss.getEndLine(), ss.getEndColumn());
            // Replacing the selection with an empty string performs the deletion.
            ed.insertText("", false);
            pmf.getPackage().compile();
            removeClassLoaders(pmf);
        } else {
            DialogManager.showMessage(pmf, "Class member cannot be removed");
        }

    }

    /**
     * Constructors are looked up by getSignature, methods by getCallSignature and fields by name.
     * Any other member view, or a null one, yields null, which the caller reports as not
     * removable.
     */
    protected SourceSpan getSourceSpan4MemberView(AMemberView mv, ContentAwareParser cap) {
        if (mv instanceof ConstructorView) {
            ConstructorView method = (ConstructorView) mv;
            return cap.getMethodSpan(method.getSignature());
        } else if (mv instanceof MethodView) {
            MethodView method = (MethodView) mv;
            return cap.getMethodSpan(method.getCallSignature());
        } else if (mv instanceof FieldView) {
            FieldView field = (FieldView) mv;
            return cap.getFieldSpan(field.getName());
        }
        return null;
    }

    /**
     * Counts declared fields whose static flag matches isStatic. With static field a and instance
     * fields b and c, true gives 1 and false gives 2.
     */
    protected int getFieldsCount(View v, boolean isStatic) {
        int count = 0;
        for (FieldView fv : v.getDeclaredFields()) {
            if (isStatic && fv.isStatic()) {
                count++;
            } else if (!isStatic && !fv.isStatic()) {
                count++;
            }
        }
        return count;
    }

    protected int getMethodsCount(View v, boolean isStatic) {
        return getMethodsCount(v, isStatic, false);
    }

    /**
     * A method counts only if both its static flag and its abstractness match. The two-argument
     * overload passes isAbstract false, so abstract methods are excluded there.
     */
    protected int getMethodsCount(View v, boolean isStatic, boolean isAbstract) {
        int count = 0;
        for (MethodView fv : v.getDeclaredMethods()) {
            if (isStatic == fv.isStatic() && Modifier.isAbstract(fv.getModifiers()) == isAbstract) {
                count++;
            }
        }
        return count;
    }

    /**
     * Holds the flags getSourceLocationByMemberInfo uses to choose a section, all derived from the
     * declaration text by getMemberInfo.
     */
    private static class MemberInfo {
        private static final String GET = "get";
        private static final String SET = "set";
        boolean isPrivate;
        boolean isStatic;
        boolean isConstant;
        boolean isMethod;
        boolean isGetterOrSetter;
        boolean isDefaultMethod;
        boolean isAbstract;
        boolean isFactoryMethod;
        boolean isConstructor;

        /**
         * A null returnType marks a field: the name parsing then works on an empty string and only
         * the modifier keywords matter, e.g. private static final int MAX = 3; sets private,
         * static and constant. For methods the header is split at the parenthesis: public int
         * getCount() gives no parameters and the method name getCount.
         */
        static MemberInfo getMemberInfo(String signature, ClassTarget target, String returnType, String returnExpression) {

            MemberInfo info = new MemberInfo();

            // clear surrounding white spaces
            signature = signature.trim();
            // get each word
            String[] splittedSignature = signature.split(" ");
            // Only whether returnType is null matters here; its value is used further down for the
            // factory, setter and getter checks.
            info.isMethod = returnType != null;
            String[] halvesOfSignature = new String[]{"", ""};
            if (info.isMethod) {
                halvesOfSignature = signature.replace(")", "").split("\\(");
            }
            // [modifiers] return type name
            String[] splittedSignatureModifiersAndName = halvesOfSignature[0].split(" ");
            // [parameters] Type name
            String[] splittedSignatureParameters = new String[0];
            if (halvesOfSignature.length == 2) {
                splittedSignatureParameters = halvesOfSignature[1].split(" ");
            }
            // The last word before the parenthesis is taken as the name; for fields this is the
            // empty string, which matches neither prefix.
            String methodName = splittedSignatureModifiersAndName[splittedSignatureModifiersAndName.length - 1];
            String methodNameWithoutGetOrSetInLowerCase = "";
            if (methodName.startsWith(GET)) {
                methodNameWithoutGetOrSetInLowerCase = methodName.replace(GET, "").toLowerCase();
            }

            if (methodName.startsWith(SET)) {
                methodNameWithoutGetOrSetInLowerCase = methodName.replace(SET, "").toLowerCase();
            }

            for (int i = 0; i < splittedSignature.length; i++) {
                String part = splittedSignature[i].trim();
                switch (part) {
                    case "private":
                        info.isPrivate = true;
                        break;
                    case "static":
                        info.isStatic = true;
                        break;
                    case "final":
                        // final marks a constant only for fields; on a method it sets isConstant
                        // back to false.
                        info.isConstant = !info.isMethod;
                        break;
                    case "default":
                        info.isDefaultMethod = true;
                        break;
                    case "abstract":
                        info.isAbstract = true;
                        break;
                    default:
                        break;
                }
            }
            // a static method whose return type is the class name is treated as a
            // factory method
            if (info.isMethod && info.isStatic && returnType.equals(target.getIdentifierName())) {
                // For example, static Point origin() in a class whose identifier name is Point is
                // marked as a factory method.
                info.isFactoryMethod = true;
            }

            // if that it is not a method nothing will be done, a full information will be
            // returned
            if (info.isMethod) {
                boolean isProbablyGetter = false;
                boolean isProbablySetter = false;
                // the number of parameters are either 2 or 3 and the return type is void, it
                // will probably a setter
                boolean canBeSetter = (splittedSignatureParameters.length == 2
                        || splittedSignatureParameters.length == 3) && returnType.equals("void");
                // parameter type and name
                String parameterType = null;
                String parameterName = null;
                if (canBeSetter) {
                    // in case we have a final modifier, we must adjust the index
                    int i = 0;
                    if (splittedSignatureParameters.length == 3) {
                        i = 1;
                    }
                    // For setCount(int count) the parameter words are int and count, starting at
                    // index 0; for setCount(final int count) they start at index 1, which skips
                    // final.
                    parameterType = splittedSignatureParameters[i++];
                    parameterName = splittedSignatureParameters[i++];
                }

                // fields of the same class that has the same name, type and return value
                List<FieldView> declaredFields = new ArrayList<FieldView>();
                // Candidate fields come from the target role's static or instance field list,
                // matching the method's own static flag.
                if (info.isStatic) {
                    declaredFields = target.getRole().getStaticFields();
                } else {
                    declaredFields = target.getRole().getInstanceFields();
                }

                // Strips return and the semicolon, so a return expression of return count; becomes
                // count for the getter match; an empty expression becomes the empty string.
                String returnValue = returnExpression.replace("return ", "").replace(";", "").trim();

                // processing each field in a separate flow
                for (FieldView field : declaredFields) {
                    // The name left after the prefix is compared, lower-cased, with the field
                    // name: getCount gives count, which matches a field count but not a field
                    // camelCase name like maxCount.
                    boolean isMethodNameDerived = methodNameWithoutGetOrSetInLowerCase.equals(field.getName());
                    if (canBeSetter) {
                        // checking if the method could be a setter
                        if (field.getName().equals(parameterName) && field.getType().getTypeName().equals(parameterType) && isMethodNameDerived) {
                            isProbablySetter = true;
                            break;
                        }
                    } else {
                        // checking if the method could be a getter
                        if (field.getName().equals(returnValue) && field.getType().getTypeName().equals(returnType) && isMethodNameDerived) {
                            isProbablyGetter = true;
                            break;
                        }
                    }
                }

                // in case we have a getter, the return type cannot be void and the number of
                // parameters is 0
                if ((methodName.startsWith(GET) && !returnType.equals("void")
                        && splittedSignatureParameters.length == 0)
                        // in case we have a setter, the return type is void and the number of
                        // parameters is higher than 0
                        || (methodName.startsWith(SET) && returnType.equals("void")
                        && splittedSignatureParameters.length > 0)) {
                    // isGetterOrSetter depends only on the name prefix, return type and parameter
                    // count. getCount() returning int, or setCount(int c) returning void,
                    // qualifies even with no matching field.
                    info.isGetterOrSetter = true;
                }

                // A private static factory is demoted; the private branch in
                // getSourceLocationByMemberInfo already takes precedence, so the section chosen
                // stays the same.
                if (info.isFactoryMethod && info.isPrivate) {
                    info.isFactoryMethod = false;
                }

                return info;
            }
            // Field path: only the modifier flags were set.
            return info;

        }

    }

    /**
     * Class that represents an action for adding class members In BlueJ interface
     * such members will be invoked from popup menu
     *
     */
    protected class AddClassMemberAction extends AbstractAction {
        /**
         * Menu action that only forwards to the matching raise*Event on the PackageEditor; the
         * editing itself happens in the handlers of those events.
         */
        private static final long serialVersionUID = -6109622836380475628L;
        private PackageEditor ped;
        private final View classView;
        private final ClassTarget target;
        private final RecordingMemberType classMemberType;

        /**
         * @param name    - the name of action
         * @param ped     - package information
         * @param target  - the class that will be recorded
         * @param view    - object that represents the class
         * @param cmt     - the type of member that should be added to class
         *                {@link RecordingMemberType}
         */
        public AddClassMemberAction(String name, PackageEditor ped, ClassTarget target, View view,
                RecordingMemberType cmt) {
            super(name);
            classView = view;
            this.ped = ped;
            this.target = target;
            this.classMemberType = cmt;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each member type maps to one event. INSTANCE_METHOD_DECLARATION is handled here even
            // though createRoleMenuEnd in this class never builds an action with it.
            switch (classMemberType) {

                case CLASS_FIELD:
                    ped.raiseAddClassAttributeEvent(target, classView);
                    break;
                case CLASS_METHOD:
                    ped.raiseAddClassMethodEvent(target, classView);
                    break;
                case INSTANCE_FIELD:
                    ped.raiseAddInstanceAttributeEvent(target, classView);
                    break;
                case INSTANCE_METHOD:
                    ped.raiseAddInstanceMethodEvent(target, classView);
                    break;
                case INSTANCE_ACCESSOR_METHOD:
                    ped.raiseAddInstanceAccessorMethodEvent(target, classView);
                    break;
                case CLASS_ACCESSOR_METHOD:
                    ped.raiseAddClassAccessorMethodEvent(target, classView);
                    break;
                case INSTANCE_METHOD_DECLARATION:
                    ped.raiseAddInstanceMethodDeclarationEvent(target, classView);
                    break;
                case CONSTRUCTOR:
                    ped.raiseAddInstanceConstructorEvent(target, classView);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown class member type");
            }
        }
    }

    /**
     * Class that represents an action for removing class members In BlueJ interface
     * such members will be invoked from popup menu
     *
     */
    protected class RemoveClassMemberAction extends AbstractAction {
        /**
         * Removal counterpart of AddClassMemberAction: it forwards the stored target and view to a
         * remove event.
         */
        private static final long serialVersionUID = -5767266835683043249L;
        private PackageEditor ped;
        private final View classView;
        private final ClassTarget target;
        private final RecordingMemberType classMemberType;

        /**
         * @param name    - the name of action
         * @param ped     - package information
         * @param target  - the class that will be recorded
         * @param view    - object that represents the class
         * @param cmt     - the type of member that should be removed from class
         *                {@link RecordingMemberType}
         */
        public RemoveClassMemberAction(String name, PackageEditor ped, ClassTarget target, View view,
                RecordingMemberType cmt) {
            super(name);
            classView = view;
            this.ped = ped;
            this.target = target;
            this.classMemberType = cmt;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // No accessor cases exist here, so CLASS_ACCESSOR_METHOD and INSTANCE_ACCESSOR_METHOD
            // reach the default branch and throw.
            switch (classMemberType) {

                case CLASS_FIELD:
                    ped.raiseRemoveClassAttributeEvent(target, classView);
                    break;
                case CLASS_METHOD:
                    ped.raiseRemoveClassMethodEvent(target, classView);
                    break;
                case INSTANCE_FIELD:
                    ped.raiseRemoveInstanceAttributeEvent(target, classView);
                    break;
                case INSTANCE_METHOD:
                    ped.raiseRemoveInstanceMethodEvent(target, classView);
                    break;
                case INSTANCE_METHOD_DECLARATION:
                    ped.raiseRemoveInstanceMethodDeclarationEvent(target, classView);
                    break;
                case CONSTRUCTOR:
                    ped.raiseRemoveInstanceConstructorEvent(target, classView);
                    break;
                default:
                    // Thrown at click time, not at construction, so a removal action for an
                    // unsupported type only fails when selected.
                    throw new IllegalArgumentException("Unknown class member type");
            }
        }
    }

    /**
     * Menu-side member kinds, separate from RemoveClassMemberDialog.MemberType, which the do*
     * removal methods pass on.
     */
    protected enum RecordingMemberType {
        CLASS_FIELD, // to add class field
        INSTANCE_FIELD, // to add instance field
        CLASS_METHOD, // to add class method
        INSTANCE_METHOD, // to add instance method
        INSTANCE_ACCESSOR_METHOD, // to add instance accessor method
        INSTANCE_METHOD_DECLARATION, // to add instance method declaration (e.g. for
        // interface class)
        CONSTRUCTOR, // to add class constructor
        /**
         * Accepted by AddClassMemberAction, but RemoveClassMemberAction has no case for it and
         * would throw.
         */
        CLASS_ACCESSOR_METHOD
    }

}
