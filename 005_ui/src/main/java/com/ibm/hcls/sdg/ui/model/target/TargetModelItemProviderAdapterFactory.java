/*
 * Supplies the EMF.Edit item providers used for TargetRoot, LocalElement, SourceDescendentElement,
 * SourceElement and Attribute objects, creating one shared provider of each kind on first request.
 * The constructor records the provider interfaces the factory answers for, and adapt checks every
 * request against that list and against the class of the adapter it returns. Change notifications
 * go to this factory's own listeners and then to any parent composed factory. dispose releases the
 * providers that were created, and the editor given at construction or through setEditor is
 * exposed through getEditor.
 */
package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.targetmodel.util.TargetModelAdapterFactory;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.provider.ChangeNotifier;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITableItemColorProvider;
import org.eclipse.emf.edit.provider.ITableItemLabelProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.jface.viewers.ICellModifier;

/**
 * Item provider adapter factory on target model.
 */
public class TargetModelItemProviderAdapterFactory extends TargetModelAdapterFactory implements ComposeableAdapterFactory, IChangeNotifier, IDisposable {

    /** parent adapter factory. */
    protected ComposedAdapterFactory parentAdapterFactory;

    /** ChangeNotifier. */
    protected IChangeNotifier changeNotifier = new ChangeNotifier();

    /** Collection of object for supported type. */
    protected Collection<Object> supportedTypes = new ArrayList<Object>();

    /** TargetModelEditor. */
    protected TargetModelEditor editor;

    /** TargetRootItemProvider. */
    protected TargetRootItemProvider targetRootItemProvider;
    /** LocalElementItemProvider. */
    protected LocalElementItemProvider localElementItemProvider;
    /** SourceDescendentElementItemProvider. */
    protected SourceDescendentElementItemProvider sourceDescendentElementItemProvider;
    /** SourceElementItemProvider. */
    protected SourceElementItemProvider sourceElementItemProvider;
    /** AttributeItemProvider. */
    protected AttributeItemProvider attributeItemProvider;

    /**
     * Constructor.
     */
    public TargetModelItemProviderAdapterFactory() {
        // Together with the inherited check, these interfaces are what isFactoryForType accepts;
        // an interface missing here makes adapt return null for requests of that type.
        supportedTypes.add(IEditingDomainItemProvider.class);
        supportedTypes.add(IStructuredItemContentProvider.class);
        supportedTypes.add(ITreeItemContentProvider.class);
        supportedTypes.add(IItemLabelProvider.class);
        supportedTypes.add(IItemPropertySource.class);
        supportedTypes.add(ITableItemLabelProvider.class);
        supportedTypes.add(ITableItemColorProvider.class);
        supportedTypes.add(ICellModifier.class);
    }

    /**
     * @param ed
     */
    public TargetModelItemProviderAdapterFactory(TargetModelEditor ed) {
        // Chains to the no-argument constructor so the supported types are registered before the
        // editor is stored.
        this();
        editor = ed;
    }

    /* (non-Javadoc)
     * @see com.ibm.hcls.sdg.targetmodel.util.TargetModelAdapterFactory#createTargetRootAdapter()
     */
    @Override
    public Adapter createTargetRootAdapter() {
        // The provider is created lazily and then reused, so every request for a target root
        // adapter returns this one instance; the four create methods below follow the same
        // pattern.
        if (targetRootItemProvider == null) {
            targetRootItemProvider = new TargetRootItemProvider(this);
        }

        return targetRootItemProvider;
    }

    /* (non-Javadoc)
     * @see com.ibm.hcls.sdg.targetmodel.util.TargetModelAdapterFactory#createLocalElementAdapter()
     */
    @Override
    public Adapter createLocalElementAdapter() {
        // One LocalElementItemProvider is shared by every local element adapted through this
        // factory.
        if (localElementItemProvider == null) {
            localElementItemProvider = new LocalElementItemProvider(this);
        }

        return localElementItemProvider;
    }

    /* (non-Javadoc)
     * @see com.ibm.hcls.sdg.targetmodel.util.TargetModelAdapterFactory#createSourceDescendentElementAdapter()
     */
    @Override
    public Adapter createSourceDescendentElementAdapter() {
        // One SourceDescendentElementItemProvider is shared by every source descendent element
        // adapted through this factory.
        if (sourceDescendentElementItemProvider == null) {
            sourceDescendentElementItemProvider = new SourceDescendentElementItemProvider(this);
        }

        return sourceDescendentElementItemProvider;
    }

    /* (non-Javadoc)
     * @see com.ibm.hcls.sdg.targetmodel.util.TargetModelAdapterFactory#createSourceElementAdapter()
     */
    @Override
    public Adapter createSourceElementAdapter() {
        // One SourceElementItemProvider is shared by every source element adapted through this
        // factory.
        if (sourceElementItemProvider == null) {
            sourceElementItemProvider = new SourceElementItemProvider(this);
        }

        return sourceElementItemProvider;
    }

    /* (non-Javadoc)
     * @see com.ibm.hcls.sdg.targetmodel.util.TargetModelAdapterFactory#createAttributeAdapter()
     */
    @Override
    public Adapter createAttributeAdapter() {
        // One AttributeItemProvider is shared by every attribute adapted through this factory.
        if (attributeItemProvider == null) {
            attributeItemProvider = new AttributeItemProvider(this);
        }

        return attributeItemProvider;
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.edit.provider.ComposeableAdapterFactory#getRootAdapterFactory()
     */
    public ComposeableAdapterFactory getRootAdapterFactory() {
        // When this factory sits inside a composed factory, the search continues upward to the
        // outermost one; standing alone, the factory is its own root.
        return parentAdapterFactory == null ? this : parentAdapterFactory.getRootAdapterFactory();
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.edit.provider.ComposeableAdapterFactory#setParentAdapterFactory(
     * org.eclipse.emf.edit.provider.ComposedAdapterFactory)
     */
    public void setParentAdapterFactory(ComposedAdapterFactory factory) {
        // A ComposedAdapterFactory sets this when the factory is added to it. A non-null parent
        // also makes fireNotifyChanged forward notifications upward.
        parentAdapterFactory = factory;
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.common.notify.AdapterFactory#isFactoryForType(java.lang.Object)
     */
    @Override
    public boolean isFactoryForType(Object type) {
        // A type passes if it is one of the registered provider interfaces or is accepted by the
        // inherited check.
        return supportedTypes.contains(type) || super.isFactoryForType(type);
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.common.notify.AdapterFactory#adapt(org.eclipse.emf.common.notify.Notifier, java.lang.Object)
     */
    @Override
    public Adapter adapt(Notifier target, Object type) {
        // The factory itself is used as the lookup key instead of the requested interface, so each
        // notifier gets a single adapter that serves every supported interface rather than one
        // adapter per interface.
        return super.adapt(target, this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.common.notify.AdapterFactory#adapt(java.lang.Object, java.lang.Object)
     */
    @Override
    public Object adapt(Object object, Object type) {
        if (isFactoryForType(type)) {
            // The inherited adapt routes notifiers to adapt(Notifier, Object) above. The adapter
            // is returned only if it really implements the requested class, so asking for
            // ICellModifier on a provider that lacks it yields null.
            Object adapter = super.adapt(object, type);
            if (!(type instanceof Class<?>) || (((Class<?>) type).isInstance(adapter))) {
                return adapter;
            }
        }

        // Both unsupported types and adapters of the wrong class end up returning null.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.edit.provider.IChangeNotifier#addListener(org.eclipse.emf.edit.provider.INotifyChangedListener)
     */
    public void addListener(INotifyChangedListener notifyChangedListener) {
        // Listeners are kept by the shared ChangeNotifier, which fireNotifyChanged uses to reach
        // them.
        changeNotifier.addListener(notifyChangedListener);
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.edit.provider.IChangeNotifier#removeListener(org.eclipse.emf.edit.provider.INotifyChangedListener)
     */
    public void removeListener(INotifyChangedListener notifyChangedListener) {
        changeNotifier.removeListener(notifyChangedListener);
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.edit.provider.IChangeNotifier#fireNotifyChanged(org.eclipse.emf.common.notify.Notification)
     */
    public void fireNotifyChanged(Notification notification) {
        // Listeners registered on this factory are told first, and then the notification goes to
        // the parent composed factory so its listeners receive it as well.
        changeNotifier.fireNotifyChanged(notification);

        if (parentAdapterFactory != null) {
            parentAdapterFactory.fireNotifyChanged(notification);
        }
    }

    /**
     * Dispose factory.
     */
    public void dispose() {
        // The null checks are needed because a provider exists only after its create method has
        // been called at least once.
        if (targetRootItemProvider != null) { 
            targetRootItemProvider.dispose();
        }
        if (localElementItemProvider != null) { 
            localElementItemProvider.dispose();
        }
        if (sourceDescendentElementItemProvider != null) {
            sourceDescendentElementItemProvider.dispose();
        }
        if (sourceElementItemProvider != null) {
            sourceElementItemProvider.dispose();
        }
        if (attributeItemProvider != null) {
            attributeItemProvider.dispose();
        }
    }

    /**
     * @return TargetModelEditor.
     */
    public TargetModelEditor getEditor() {
        // Null when the no-argument constructor was used and setEditor has not been called.
        return editor;
    }

    /**
     * @param editor to set.
     */
    public void setEditor(TargetModelEditor editor) {
        this.editor = editor;
    }

}
