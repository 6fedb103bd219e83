/*
 * Pairs a DiscriminatorEvaluationContext with a DiscriminatorEntry, both set only in the
 * constructor; the protected constructor limits creation to this package and subclasses.
 */
package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;

public class ResultContainer {

   private DiscriminatorEvaluationContext context = null;
   private DiscriminatorEntry discriminator = null;
   
   protected ResultContainer(DiscriminatorEvaluationContext context, DiscriminatorEntry discriminator) {
      this.context = context;
      this.discriminator = discriminator;
   }
   
   public DiscriminatorEvaluationContext getContext() {
      return context;
   }
   
   public DiscriminatorEntry getDiscriminator() {
      return discriminator;
   }
}
