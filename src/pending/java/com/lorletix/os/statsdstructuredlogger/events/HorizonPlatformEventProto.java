/*
 * Defines an event record with fifteen fields, fourteen strings and one long, each paired with a
 * presence bit in bitField0_. The message's private setters turn a field's bit on, and its private
 * clear methods turn the bit off and restore the default value. The nested Builder sends every
 * change to those private methods on the instance returned by BuilderHelper.mutableInstance, and
 * reads straight from its instance field. Instance creation, builders, the parser and the field
 * layout are supplied to the GeneratedMessageLite base through dynamicMethod. The static parse
 * methods wrap base-class helpers around DEFAULT_INSTANCE.
 */
package com.lorletix.os.statsdstructuredlogger.events;

import shared.ByteString;
import shared.BuilderHelper;
import shared.CodedInputStream;
import app.broadcast.CommonUtils;
import shared.DefaultInstanceParser;
import shared.ExtensionRegistryLite;
import shared.GeneratedBuilder;
import shared.GeneratedMessageLite;
import app.broadcast.Helpers;
import shared.InvalidProtocolBufferException;
import shared.MessageLiteOrBuilder;
import shared.MethodToInvoke;
import shared.Parser;
import shared.ProtoRegistries;
import shared.RawMessageInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class HorizonPlatformEventProto {
  /**
   * Has an empty body, so the given registry is left unchanged; nothing in this file declares
   * extensions.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}

  /**
   * Holds per-field storage, presence bits and read access. Its writing methods are private and
   * are called in this file only from the nested Builder.
   */
  public static final class HorizonPlatformEvent
      extends GeneratedMessageLite<HorizonPlatformEvent, Builder>
      implements HorizonPlatformEventOrBuilder {
    /**
     * Field numbers run from 1 to 15, and field n owns presence bit 1 << (n - 1). So correlationId
     * at 15 uses 16384, statusCode at 7 uses 64 and eventType at 1 uses 1.
     */
    public static final int CORRELATIONID_FIELD_NUMBER = 15;
    /**
     * Shared prototype: the parse methods and newBuilder start from it, and most clear methods
     * copy their reset value out of it. It is assigned before the static block near the end of the
     * class registers it, because static initializers run in source order.
     */
    public static final HorizonPlatformEvent DEFAULT_INSTANCE = new HorizonPlatformEvent();
    public static final int DURATION_FIELD_NUMBER = 9;
    public static final int ERRORMESSAGE_FIELD_NUMBER = 6;
    public static final int EVENTTYPE_FIELD_NUMBER = 1;
    public static final int HZPLATFORMRUNTIMEVERSION_FIELD_NUMBER = 14;
    public static final int OSNAME_FIELD_NUMBER = 12;
    public static final int PACKAGENAME_FIELD_NUMBER = 11;
    /**
     * Created lazily in dynamicMethod under double-checked locking. Being volatile, the parser
     * written inside the lock is visible to threads that later read this field without the lock.
     */
    public static volatile Parser<HorizonPlatformEvent> PARSER = null;
    public static final int PLATFORMAPPLICATIONID_FIELD_NUMBER = 13;
    public static final int REQUESTID_FIELD_NUMBER = 2;

    public static final int REQUESTMODULE_FIELD_NUMBER = 5;
    public static final int REQUESTNAME_FIELD_NUMBER = 3;
    public static final int REQUESTVERSION_FIELD_NUMBER = 4;
    public static final int RESPONSEDATA_FIELD_NUMBER = 8;
    public static final int STATUSCODE_FIELD_NUMBER = 7;
    public static final int STATUSMESSAGE_FIELD_NUMBER = 10;
    /**
     * Presence bits, one per field as given by the field numbers. Setters set a bit whatever the
     * value, so after setRequestName("") hasRequestName() is true while getRequestName() still
     * returns the empty string.
     */
    public int bitField0_;
    /**
     * The only non-string field. It starts at 0, and its clear method writes 0L directly instead
     * of reading the default instance.
     */
    public long statusCode_;
    /**
     * Each string field starts as the empty string. Setters reject null, so getters return
     * non-null strings as long as writes go through those setters.
     */
    public String eventType_ = "";
    public String requestId_ = "";
    public String requestName_ = "";
    public String requestVersion_ = "";
    public String requestModule_ = "";
    public String errorMessage_ = "";
    public String responseData_ = "";
    public String duration_ = "";
    public String statusMessage_ = "";
    public String packageName_ = "";
    public String osName_ = "";
    public String platformApplicationId_ = "";
    public String hzplatformRuntimeVersion_ = "";
    public String correlationId_ = "";

    /**
     * -16385 is ~16384 in two's complement, so the AND drops bit 14 (field 15) and keeps every
     * other bit. The value is then reset from the default instance rather than from a literal.
     */
    private void clearCorrelationId() {
      this.bitField0_ &= -16385;
      this.correlationId_ = getDefaultInstance().getCorrelationId();
    }

    /**
     * -257 is ~256, the bit of field 9. For example, bitField0_ 0x101 becomes 0x001, so
     * hasEventType() stays true while hasDuration() turns false.
     */
    private void clearDuration() {
      this.bitField0_ &= -257;
      this.duration_ = getDefaultInstance().getDuration();
    }

    /**
     * -33 is ~32 and drops only the bit of field 6; the string then takes the default instance's
     * errorMessage_.
     */
    private void clearErrorMessage() {
      this.bitField0_ &= -33;
      this.errorMessage_ = getDefaultInstance().getErrorMessage();
    }

    /**
     * -2 is ~1, the lowest bit, which is the one hasEventType() tests directly with != 0.
     */
    private void clearEventType() {
      this.bitField0_ &= -2;
      this.eventType_ = getDefaultInstance().getEventType();
    }

    /**
     * -8193 is ~8192, the bit of field 14.
     */
    private void clearHzplatformRuntimeVersion() {
      this.bitField0_ &= -8193;
      this.hzplatformRuntimeVersion_ = getDefaultInstance().getHzplatformRuntimeVersion();
    }

    /**
     * -2049 is ~2048, the bit of field 12.
     */
    private void clearOsName() {
      this.bitField0_ &= -2049;
      this.osName_ = getDefaultInstance().getOsName();
    }

    /**
     * -1025 is ~1024, the bit of field 11.
     */
    private void clearPackageName() {
      this.bitField0_ &= -1025;
      this.packageName_ = getDefaultInstance().getPackageName();
    }

    /**
     * -4097 is ~4096, the bit of field 13.
     */
    private void clearPlatformApplicationId() {
      this.bitField0_ &= -4097;
      this.platformApplicationId_ = getDefaultInstance().getPlatformApplicationId();
    }

    /**
     * -3 is ~2, the bit of field 2; for example, 0b111 becomes 0b101, leaving eventType and
     * requestName marked present.
     */
    private void clearRequestId() {
      this.bitField0_ &= -3;
      this.requestId_ = getDefaultInstance().getRequestId();
    }

    /**
     * -17 is ~16, the bit of field 5.
     */
    private void clearRequestModule() {
      this.bitField0_ &= -17;
      this.requestModule_ = getDefaultInstance().getRequestModule();
    }

    /**
     * -5 is ~4, the bit of field 3.
     */
    private void clearRequestName() {
      this.bitField0_ &= -5;
      this.requestName_ = getDefaultInstance().getRequestName();
    }

    /**
     * -9 is ~8, the bit of field 4.
     */
    private void clearRequestVersion() {
      this.bitField0_ &= -9;
      this.requestVersion_ = getDefaultInstance().getRequestVersion();
    }

    /**
     * -129 is ~128, the bit of field 8.
     */
    private void clearResponseData() {
      this.bitField0_ &= -129;
      this.responseData_ = getDefaultInstance().getResponseData();
    }

    /**
     * -65 is ~64, the bit of field 7. The reset value is the literal 0L, the same as the field's
     * initial value.
     */
    private void clearStatusCode() {
      this.bitField0_ &= -65;
      this.statusCode_ = 0L;
    }

    /**
     * -513 is ~512, the bit of field 10.
     */
    private void clearStatusMessage() {
      this.bitField0_ &= -513;
      this.statusMessage_ = getDefaultInstance().getStatusMessage();
    }

    /**
     * Returns the one shared DEFAULT_INSTANCE on every call; most clear methods read their reset
     * values from this same object.
     */
    public static HorizonPlatformEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Takes a builder from the default instance, then calls mergeFrom with the given event before
     * the cast. The cast assumes createBuilder yields this file's Builder type.
     */
    public static Builder newBuilder(HorizonPlatformEvent horizonPlatformEvent) {
      GeneratedBuilder builder = DEFAULT_INSTANCE.createBuilder();
      builder.mergeFrom(horizonPlatformEvent);
      return (Builder) builder;
    }

    /**
     * Runs parsePartialDelimitedFrom and then checkMessageInitialized as two steps. An exception
     * from either step reaches the caller, and no event is returned.
     */
    public static HorizonPlatformEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
      HorizonPlatformEvent horizonPlatformEvent =
          (HorizonPlatformEvent)
                  parsePartialDelimitedFrom(
                      DEFAULT_INSTANCE, input, extensionRegistryLite);
      checkMessageInitialized(horizonPlatformEvent);
      return horizonPlatformEvent;
    }

    /**
     * Returns whatever getParserForType gives for DEFAULT_INSTANCE.
     */
    public static Parser<HorizonPlatformEvent> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    private void setCorrelationId(String str) {
      // getClass() is used only as a null check. A null argument throws NullPointerException
      // before the bit or the value changes, so a failed call leaves the message as it was.
      str.getClass();
      this.bitField0_ |= 16384;
      this.correlationId_ = str;
    }

    private void setCorrelationIdBytes(ByteString byteString) {
      // The conversion runs before the bit is set. If it throws, including on a null byteString,
      // neither the value nor bit 16384 changes.
      this.correlationId_ = byteString.toStringUtf8();
      this.bitField0_ |= 16384;
    }

    private void setDuration(String str) {
      // Same null guard; bit 256 is set even for an empty string, so hasDuration() then reports
      // true.
      str.getClass();
      this.bitField0_ |= 256;
      this.duration_ = str;
    }

    private void setDurationBytes(ByteString byteString) {
      // Converts first and marks presence second, so a failing conversion leaves hasDuration()
      // unchanged.
      this.duration_ = byteString.toStringUtf8();
      this.bitField0_ |= 256;
    }

    private void setErrorMessage(String str) {
      // Null is rejected before bit 32 is set, keeping value and presence in step.
      str.getClass();
      this.bitField0_ |= 32;
      this.errorMessage_ = str;
    }

    private void setErrorMessageBytes(ByteString byteString) {
      // No separate null check is needed, because calling toStringUtf8 on a null byteString
      // already throws before any state changes.
      this.errorMessage_ = byteString.toStringUtf8();
      this.bitField0_ |= 32;
    }

    private void setEventType(String str) {
      // Sets the lowest bit; for example, from bitField0_ 0 the result is 1.
      str.getClass();
      this.bitField0_ |= 1;
      this.eventType_ = str;
    }

    private void setEventTypeBytes(ByteString byteString) {
      this.eventType_ = byteString.toStringUtf8();
      this.bitField0_ |= 1;
    }

    private void setHzplatformRuntimeVersion(String str) {
      // Guards against null, then sets bit 8192 (field 14).
      str.getClass();
      this.bitField0_ |= 8192;
      this.hzplatformRuntimeVersion_ = str;
    }

    private void setHzplatformRuntimeVersionBytes(ByteString byteString) {
      this.hzplatformRuntimeVersion_ = byteString.toStringUtf8();
      this.bitField0_ |= 8192;
    }

    private void setOsName(String str) {
      // Guards against null, then sets bit 2048 (field 12).
      str.getClass();
      this.bitField0_ |= 2048;
      this.osName_ = str;
    }

    private void setOsNameBytes(ByteString byteString) {
      this.osName_ = byteString.toStringUtf8();
      this.bitField0_ |= 2048;
    }

    private void setPackageName(String str) {
      // Guards against null, then sets bit 1024 (field 11).
      str.getClass();
      this.bitField0_ |= 1024;
      this.packageName_ = str;
    }

    private void setPackageNameBytes(ByteString byteString) {
      this.packageName_ = byteString.toStringUtf8();
      this.bitField0_ |= 1024;
    }

    private void setPlatformApplicationId(String str) {
      // Guards against null, then sets bit 4096 (field 13).
      str.getClass();
      this.bitField0_ |= 4096;
      this.platformApplicationId_ = str;
    }

    private void setPlatformApplicationIdBytes(ByteString byteString) {
      this.platformApplicationId_ = byteString.toStringUtf8();
      this.bitField0_ |= 4096;
    }

    private void setRequestId(String str) {
      // Guards against null, then sets bit 2 (field 2).
      str.getClass();
      this.bitField0_ |= 2;
      this.requestId_ = str;
    }

    private void setRequestIdBytes(ByteString byteString) {
      this.requestId_ = byteString.toStringUtf8();
      this.bitField0_ |= 2;
    }

    private void setRequestModule(String str) {
      // Guards against null, then sets bit 16 (field 5).
      str.getClass();
      this.bitField0_ |= 16;
      this.requestModule_ = str;
    }

    private void setRequestModuleBytes(ByteString byteString) {
      this.requestModule_ = byteString.toStringUtf8();
      this.bitField0_ |= 16;
    }

    private void setRequestName(String str) {
      // Guards against null, then sets bit 4 (field 3).
      str.getClass();
      this.bitField0_ |= 4;
      this.requestName_ = str;
    }

    private void setRequestNameBytes(ByteString byteString) {
      this.requestName_ = byteString.toStringUtf8();
      this.bitField0_ |= 4;
    }

    private void setRequestVersion(String str) {
      // Guards against null, then sets bit 8 (field 4).
      str.getClass();
      this.bitField0_ |= 8;
      this.requestVersion_ = str;
    }

    private void setRequestVersionBytes(ByteString byteString) {
      this.requestVersion_ = byteString.toStringUtf8();
      this.bitField0_ |= 8;
    }

    private void setResponseData(String str) {
      // Guards against null, then sets bit 128 (field 8).
      str.getClass();
      this.bitField0_ |= 128;
      this.responseData_ = str;
    }

    private void setResponseDataBytes(ByteString byteString) {
      this.responseData_ = byteString.toStringUtf8();
      this.bitField0_ |= 128;
    }

    /**
     * A primitive long needs no null check. Any value, including 0 and negatives, sets bit 64, so
     * setStatusCode(0) makes hasStatusCode() true even though getStatusCode() returns the same 0
     * as an unset field.
     */
    private void setStatusCode(long j) {
      this.bitField0_ |= 64;
      this.statusCode_ = j;
    }

    private void setStatusMessage(String str) {
      // Guards against null, then sets bit 512 (field 10).
      str.getClass();
      this.bitField0_ |= 512;
      this.statusMessage_ = str;
    }

    private void setStatusMessageBytes(ByteString byteString) {
      this.statusMessage_ = byteString.toStringUtf8();
      this.bitField0_ |= 512;
    }

    /**
     * Dispatches on methodToInvoke.ordinal(), so each case number depends on the declaration order
     * of MethodToInvoke's constants. The arguments obj and obj2 are not read in any case.
     */
    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
      // Holds the parser found or created inside the lock on the slow path.
      Object obj3;
      switch (methodToInvoke.ordinal()) {
        case 0:
          // Ordinal 0 answers with the byte value 1.
          return (byte) 1;
        case 1:
          return null;
        case 2:
          // Ordinal 2 lists bitField0_ first and then the value fields in field-number order.
          // Index n holds the field whose number is n and whose presence bit is 1 << (n - 1); for
          // example, index 7 is statusCode_ with bit 64. The entries are plain strings, so
          // renaming a Java field without editing this list puts them out of step.
          Object[] objArr = {
            "bitField0_",
            "eventType_",
            "requestId_",
            "requestName_",
            "requestVersion_",
            "requestModule_",
            "errorMessage_",
            "statusCode_",
            "responseData_",
            "duration_",
            "statusMessage_",
            "packageName_",
            "osName_",
            "platformApplicationId_",
            "hzplatformRuntimeVersion_",
            "correlationId_"
          };
          // Packs the layout together with DEFAULT_INSTANCE into the object returned for this
          // ordinal.
          return new RawMessageInfo(
              DEFAULT_INSTANCE,
              "",
              objArr);
        case 3:
          // Ordinal 3 returns a new message with every string empty, statusCode_ 0 and bitField0_
          // 0.
          return new HorizonPlatformEvent();
        case 4:
          // Ordinal 4 builds a Builder directly; its private constructor is reachable here because
          // Builder is nested in this class.
          return new Builder();
        case 5:
          return DEFAULT_INSTANCE;
        case 6:
          // Ordinal 6 reads the volatile field once into a local, so the common path after first
          // creation takes no lock.
          Parser<HorizonPlatformEvent> parser = PARSER;
          if (parser == null) {
            // The second check inside the class lock means two threads that both saw null create
            // only one parser. The thread that enters second returns the parser the first one
            // stored.
            synchronized (HorizonPlatformEvent.class) {
              obj3 = PARSER;
              if (obj3 == null) {
                ExtensionRegistryLite registry = ProtoRegistries.REGISTRY;
                obj3 = new DefaultInstanceParser<>(DEFAULT_INSTANCE);
                PARSER = (Parser<HorizonPlatformEvent>) obj3;
              }
            }
            // obj3 is either the parser this thread just stored or one another thread stored
            // first.
            return obj3;
          }
          return parser;
        default:
          // Any other ordinal throws the exception that Helpers.unsupportedOperation() returns.
          throw Helpers.unsupportedOperation();
      }
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getCorrelationId() {
      return this.correlationId_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getCorrelationIdBytes() {
      // Encodes to UTF-8 on every call, with no cached copy, so repeated calls repeat the
      // conversion.
      return ByteString.copyFromUtf8(this.correlationId_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getDuration() {
      return this.duration_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getDurationBytes() {
      return ByteString.copyFromUtf8(this.duration_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getErrorMessage() {
      return this.errorMessage_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getErrorMessageBytes() {
      return ByteString.copyFromUtf8(this.errorMessage_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getEventType() {
      return this.eventType_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getEventTypeBytes() {
      return ByteString.copyFromUtf8(this.eventType_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getHzplatformRuntimeVersion() {
      return this.hzplatformRuntimeVersion_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getHzplatformRuntimeVersionBytes() {
      return ByteString.copyFromUtf8(this.hzplatformRuntimeVersion_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getOsName() {
      return this.osName_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getOsNameBytes() {
      return ByteString.copyFromUtf8(this.osName_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getPackageName() {
      return this.packageName_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getPackageNameBytes() {
      return ByteString.copyFromUtf8(this.packageName_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getPlatformApplicationId() {
      return this.platformApplicationId_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getPlatformApplicationIdBytes() {
      return ByteString.copyFromUtf8(this.platformApplicationId_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getRequestId() {
      return this.requestId_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getRequestIdBytes() {
      return ByteString.copyFromUtf8(this.requestId_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getRequestModule() {
      return this.requestModule_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getRequestModuleBytes() {
      return ByteString.copyFromUtf8(this.requestModule_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getRequestName() {
      return this.requestName_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getRequestNameBytes() {
      return ByteString.copyFromUtf8(this.requestName_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getRequestVersion() {
      return this.requestVersion_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getRequestVersionBytes() {
      return ByteString.copyFromUtf8(this.requestVersion_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getResponseData() {
      return this.responseData_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getResponseDataBytes() {
      return ByteString.copyFromUtf8(this.responseData_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public long getStatusCode() {
      return this.statusCode_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public String getStatusMessage() {
      return this.statusMessage_;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public ByteString getStatusMessageBytes() {
      return ByteString.copyFromUtf8(this.statusMessage_);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasCorrelationId() {
      return CommonUtils.isBitSet(this.bitField0_ & 16384);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasDuration() {
      return CommonUtils.isBitSet(this.bitField0_ & 256);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasErrorMessage() {
      return CommonUtils.isBitSet(this.bitField0_ & 32);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasEventType() {
      return (this.bitField0_ & 1) != 0;
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasHzplatformRuntimeVersion() {
      return CommonUtils.isBitSet(this.bitField0_ & 8192);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasOsName() {
      return CommonUtils.isBitSet(this.bitField0_ & 2048);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasPackageName() {
      return CommonUtils.isBitSet(this.bitField0_ & 1024);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasPlatformApplicationId() {
      return CommonUtils.isBitSet(this.bitField0_ & 4096);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasRequestId() {
      return CommonUtils.isBitSet(this.bitField0_ & 2);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasRequestModule() {
      return CommonUtils.isBitSet(this.bitField0_ & 16);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasRequestName() {
      return CommonUtils.isBitSet(this.bitField0_ & 4);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasRequestVersion() {
      return CommonUtils.isBitSet(this.bitField0_ & 8);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasResponseData() {
      return CommonUtils.isBitSet(this.bitField0_ & 128);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasStatusCode() {
      return CommonUtils.isBitSet(this.bitField0_ & 64);
    }

    @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
    public boolean hasStatusMessage() {
      return CommonUtils.isBitSet(this.bitField0_ & 512);
    }

    
    /**
     * Mutators obtain the instance from BuilderHelper.mutableInstance(this) and call the message's
     * private methods, which only a class nested in HorizonPlatformEvent can reach. Getters and
     * has methods read this.instance directly, without that call. Every mutator returns this so
     * calls can be chained.
     */
    public static final class Builder extends GeneratedBuilder<HorizonPlatformEvent, Builder> implements HorizonPlatformEventOrBuilder {
      /**
       * Drops the presence bit and resets the value on the instance returned by mutableInstance.
       */
      public Builder clearCorrelationId() {
        BuilderHelper.mutableInstance(this).clearCorrelationId();
        return this;
      }

      public Builder clearDuration() {
        BuilderHelper.mutableInstance(this).clearDuration();
        return this;
      }

      public Builder clearErrorMessage() {
        BuilderHelper.mutableInstance(this).clearErrorMessage();
        return this;
      }

      public Builder clearEventType() {
        BuilderHelper.mutableInstance(this).clearEventType();
        return this;
      }

      public Builder clearHzplatformRuntimeVersion() {
        BuilderHelper.mutableInstance(this).clearHzplatformRuntimeVersion();
        return this;
      }

      public Builder clearOsName() {
        BuilderHelper.mutableInstance(this).clearOsName();
        return this;
      }

      public Builder clearPackageName() {
        BuilderHelper.mutableInstance(this).clearPackageName();
        return this;
      }

      public Builder clearPlatformApplicationId() {
        BuilderHelper.mutableInstance(this).clearPlatformApplicationId();
        return this;
      }

      public Builder clearRequestId() {
        BuilderHelper.mutableInstance(this).clearRequestId();
        return this;
      }

      public Builder clearRequestModule() {
        BuilderHelper.mutableInstance(this).clearRequestModule();
        return this;
      }

      public Builder clearRequestName() {
        BuilderHelper.mutableInstance(this).clearRequestName();
        return this;
      }

      public Builder clearRequestVersion() {
        BuilderHelper.mutableInstance(this).clearRequestVersion();
        return this;
      }

      public Builder clearResponseData() {
        BuilderHelper.mutableInstance(this).clearResponseData();
        return this;
      }

      /**
       * Resets statusCode to 0L and drops bit 64.
       */
      public Builder clearStatusCode() {
        BuilderHelper.mutableInstance(this).clearStatusCode();
        return this;
      }

      public Builder clearStatusMessage() {
        BuilderHelper.mutableInstance(this).clearStatusMessage();
        return this;
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getCorrelationId() {
        return ((HorizonPlatformEvent) this.instance).getCorrelationId();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getCorrelationIdBytes() {
        return ((HorizonPlatformEvent) this.instance).getCorrelationIdBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getDuration() {
        return ((HorizonPlatformEvent) this.instance).getDuration();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getDurationBytes() {
        return ((HorizonPlatformEvent) this.instance).getDurationBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getErrorMessage() {
        return ((HorizonPlatformEvent) this.instance).getErrorMessage();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getErrorMessageBytes() {
        return ((HorizonPlatformEvent) this.instance).getErrorMessageBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getEventType() {
        return ((HorizonPlatformEvent) this.instance).getEventType();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getEventTypeBytes() {
        return ((HorizonPlatformEvent) this.instance).getEventTypeBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getHzplatformRuntimeVersion() {
        return ((HorizonPlatformEvent) this.instance).getHzplatformRuntimeVersion();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getHzplatformRuntimeVersionBytes() {
        return ((HorizonPlatformEvent) this.instance).getHzplatformRuntimeVersionBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getOsName() {
        return ((HorizonPlatformEvent) this.instance).getOsName();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getOsNameBytes() {
        return ((HorizonPlatformEvent) this.instance).getOsNameBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getPackageName() {
        return ((HorizonPlatformEvent) this.instance).getPackageName();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getPackageNameBytes() {
        return ((HorizonPlatformEvent) this.instance).getPackageNameBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getPlatformApplicationId() {
        return ((HorizonPlatformEvent) this.instance).getPlatformApplicationId();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getPlatformApplicationIdBytes() {
        return ((HorizonPlatformEvent) this.instance).getPlatformApplicationIdBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getRequestId() {
        return ((HorizonPlatformEvent) this.instance).getRequestId();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getRequestIdBytes() {
        return ((HorizonPlatformEvent) this.instance).getRequestIdBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getRequestModule() {
        return ((HorizonPlatformEvent) this.instance).getRequestModule();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getRequestModuleBytes() {
        return ((HorizonPlatformEvent) this.instance).getRequestModuleBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getRequestName() {
        return ((HorizonPlatformEvent) this.instance).getRequestName();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getRequestNameBytes() {
        return ((HorizonPlatformEvent) this.instance).getRequestNameBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getRequestVersion() {
        return ((HorizonPlatformEvent) this.instance).getRequestVersion();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getRequestVersionBytes() {
        return ((HorizonPlatformEvent) this.instance).getRequestVersionBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getResponseData() {
        return ((HorizonPlatformEvent) this.instance).getResponseData();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getResponseDataBytes() {
        return ((HorizonPlatformEvent) this.instance).getResponseDataBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public long getStatusCode() {
        return ((HorizonPlatformEvent) this.instance).getStatusCode();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public String getStatusMessage() {
        return ((HorizonPlatformEvent) this.instance).getStatusMessage();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public ByteString getStatusMessageBytes() {
        return ((HorizonPlatformEvent) this.instance).getStatusMessageBytes();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasCorrelationId() {
        return ((HorizonPlatformEvent) this.instance).hasCorrelationId();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasDuration() {
        return ((HorizonPlatformEvent) this.instance).hasDuration();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasErrorMessage() {
        return ((HorizonPlatformEvent) this.instance).hasErrorMessage();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasEventType() {
        return ((HorizonPlatformEvent) this.instance).hasEventType();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasHzplatformRuntimeVersion() {
        return ((HorizonPlatformEvent) this.instance).hasHzplatformRuntimeVersion();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasOsName() {
        return ((HorizonPlatformEvent) this.instance).hasOsName();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasPackageName() {
        return ((HorizonPlatformEvent) this.instance).hasPackageName();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasPlatformApplicationId() {
        return ((HorizonPlatformEvent) this.instance).hasPlatformApplicationId();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasRequestId() {
        return ((HorizonPlatformEvent) this.instance).hasRequestId();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasRequestModule() {
        return ((HorizonPlatformEvent) this.instance).hasRequestModule();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasRequestName() {
        return ((HorizonPlatformEvent) this.instance).hasRequestName();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasRequestVersion() {
        return ((HorizonPlatformEvent) this.instance).hasRequestVersion();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasResponseData() {
        return ((HorizonPlatformEvent) this.instance).hasResponseData();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasStatusCode() {
        return ((HorizonPlatformEvent) this.instance).hasStatusCode();
      }

      @Override // com.lorletix.os.statsdstructuredlogger.events.HorizonPlatformEventProto.HorizonPlatformEventOrBuilder
      public boolean hasStatusMessage() {
        return ((HorizonPlatformEvent) this.instance).hasStatusMessage();
      }

      /**
       * A null argument throws from the message's null guard before any bit changes, so the
       * exception ends a call chain with the builder's state unchanged.
       */
      public Builder setCorrelationId(String str) {
        BuilderHelper.mutableInstance(this).setCorrelationId(str);
        return this;
      }

      /**
       * Presence is set only after the ByteString has been converted, so a failing conversion
       * leaves the builder's state unchanged.
       */
      public Builder setCorrelationIdBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setCorrelationIdBytes(byteString);
        return this;
      }

      public Builder setDuration(String str) {
        BuilderHelper.mutableInstance(this).setDuration(str);
        return this;
      }

      public Builder setDurationBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setDurationBytes(byteString);
        return this;
      }

      public Builder setErrorMessage(String str) {
        BuilderHelper.mutableInstance(this).setErrorMessage(str);
        return this;
      }

      public Builder setErrorMessageBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setErrorMessageBytes(byteString);
        return this;
      }

      public Builder setEventType(String str) {
        BuilderHelper.mutableInstance(this).setEventType(str);
        return this;
      }

      public Builder setEventTypeBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setEventTypeBytes(byteString);
        return this;
      }

      public Builder setHzplatformRuntimeVersion(String str) {
        BuilderHelper.mutableInstance(this).setHzplatformRuntimeVersion(str);
        return this;
      }

      public Builder setHzplatformRuntimeVersionBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setHzplatformRuntimeVersionBytes(byteString);
        return this;
      }

      public Builder setOsName(String str) {
        BuilderHelper.mutableInstance(this).setOsName(str);
        return this;
      }

      public Builder setOsNameBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setOsNameBytes(byteString);
        return this;
      }

      public Builder setPackageName(String str) {
        BuilderHelper.mutableInstance(this).setPackageName(str);
        return this;
      }

      public Builder setPackageNameBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setPackageNameBytes(byteString);
        return this;
      }

      public Builder setPlatformApplicationId(String str) {
        BuilderHelper.mutableInstance(this).setPlatformApplicationId(str);
        return this;
      }

      public Builder setPlatformApplicationIdBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setPlatformApplicationIdBytes(byteString);
        return this;
      }

      public Builder setRequestId(String str) {
        BuilderHelper.mutableInstance(this).setRequestId(str);
        return this;
      }

      public Builder setRequestIdBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setRequestIdBytes(byteString);
        return this;
      }

      public Builder setRequestModule(String str) {
        BuilderHelper.mutableInstance(this).setRequestModule(str);
        return this;
      }

      public Builder setRequestModuleBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setRequestModuleBytes(byteString);
        return this;
      }

      public Builder setRequestName(String str) {
        BuilderHelper.mutableInstance(this).setRequestName(str);
        return this;
      }

      public Builder setRequestNameBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setRequestNameBytes(byteString);
        return this;
      }

      public Builder setRequestVersion(String str) {
        BuilderHelper.mutableInstance(this).setRequestVersion(str);
        return this;
      }

      public Builder setRequestVersionBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setRequestVersionBytes(byteString);
        return this;
      }

      public Builder setResponseData(String str) {
        BuilderHelper.mutableInstance(this).setResponseData(str);
        return this;
      }

      public Builder setResponseDataBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setResponseDataBytes(byteString);
        return this;
      }

      /**
       * Any long is accepted and marks the field present, including 0.
       */
      public Builder setStatusCode(long j) {
        BuilderHelper.mutableInstance(this).setStatusCode(j);
        return this;
      }

      public Builder setStatusMessage(String str) {
        BuilderHelper.mutableInstance(this).setStatusMessage(str);
        return this;
      }

      public Builder setStatusMessageBytes(ByteString byteString) {
        BuilderHelper.mutableInstance(this).setStatusMessageBytes(byteString);
        return this;
      }

      /**
       * Private, so code outside HorizonPlatformEvent gets builders through newBuilder;
       * dynamicMethod ordinal 4 calls this constructor directly.
       */
      private Builder() {
        super(HorizonPlatformEvent.DEFAULT_INSTANCE);
      }
    }

    static {
      // Runs after DEFAULT_INSTANCE near the top has been assigned, since static initializers run
      // in source order. Placed above that declaration, it would register null.
      GeneratedMessageLite.registerDefaultInstance(HorizonPlatformEvent.class, DEFAULT_INSTANCE);
    }

    /**
     * Calls the inherited static helper. The extra DEFAULT_INSTANCE first argument selects the
     * base overload rather than this method.
     */
    public static HorizonPlatformEvent parseDelimitedFrom(InputStream input) throws IOException {
      return (HorizonPlatformEvent) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    /**
     * Forwards the caller's extension registry unchanged to the base helper.
     */
    public static HorizonPlatformEvent parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
      return (HorizonPlatformEvent) parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Builder newBuilder() {
      // The new builder starts from DEFAULT_INSTANCE, so all fields are at their defaults and no
      // presence bits are set.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static HorizonPlatformEvent parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
      // Parses partially and then runs checkMessageInitialized as two separate steps. The
      // single-argument ByteString overload instead calls the base parseFrom in one call.
      HorizonPlatformEvent horizonPlatformEvent =
          (HorizonPlatformEvent)
                  parsePartialFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
      checkMessageInitialized(horizonPlatformEvent);
      return horizonPlatformEvent;
    }

    public static HorizonPlatformEvent parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
      HorizonPlatformEvent horizonPlatformEvent =
          (HorizonPlatformEvent)
                  parsePartialFrom(
                      DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
      checkMessageInitialized(horizonPlatformEvent);
      return horizonPlatformEvent;
    }

    public static HorizonPlatformEvent parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
      // Single-argument form; the base helper picks the registry.
      return (HorizonPlatformEvent) parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static HorizonPlatformEvent parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
      // Passes ExtensionRegistryLite.getEmptyRegistry() explicitly, so this is the registry-taking
      // ByteBuffer form with an empty registry.
      return (HorizonPlatformEvent) parseFrom(DEFAULT_INSTANCE, byteBuffer, ExtensionRegistryLite.getEmptyRegistry());
    }

    public static HorizonPlatformEvent parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
      return (HorizonPlatformEvent) parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static HorizonPlatformEvent parseFrom(CodedInputStream input) throws IOException {
      return (HorizonPlatformEvent) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static HorizonPlatformEvent parseFrom(InputStream input) throws IOException {
      // Reads from the stream through the base helper, and IOException from the stream propagates.
      return (HorizonPlatformEvent) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static HorizonPlatformEvent parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
      return (HorizonPlatformEvent) parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static HorizonPlatformEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
      // Forwards both the stream and the registry to the base helper.
      return (HorizonPlatformEvent) parseFrom(DEFAULT_INSTANCE, input, extensionRegistryLite);
    }
  }

  /**
   * Implemented by both the message and its Builder, so code that only reads fields can accept
   * either one.
   */
  public interface HorizonPlatformEventOrBuilder
      extends MessageLiteOrBuilder {
    /**
     * Each string field has a String getter and a ByteString getter; the implementations in this
     * file encode the String on each call.
     */
    String getCorrelationId();

    ByteString getCorrelationIdBytes();

    String getDuration();

    ByteString getDurationBytes();

    String getErrorMessage();

    ByteString getErrorMessageBytes();

    String getEventType();

    ByteString getEventTypeBytes();

    String getHzplatformRuntimeVersion();

    ByteString getHzplatformRuntimeVersionBytes();

    String getOsName();

    ByteString getOsNameBytes();

    String getPackageName();

    ByteString getPackageNameBytes();

    String getPlatformApplicationId();

    ByteString getPlatformApplicationIdBytes();

    String getRequestId();

    ByteString getRequestIdBytes();

    String getRequestModule();

    ByteString getRequestModuleBytes();

    String getRequestName();

    ByteString getRequestNameBytes();

    String getRequestVersion();

    ByteString getRequestVersionBytes();

    String getResponseData();

    ByteString getResponseDataBytes();

    /**
     * statusCode is the only field without a ByteString variant, since it holds a long.
     */
    long getStatusCode();

    String getStatusMessage();

    ByteString getStatusMessageBytes();

    /**
     * The has methods report presence bits, which separate a field set to its default value from
     * one never set.
     */
    boolean hasCorrelationId();

    boolean hasDuration();

    boolean hasErrorMessage();

    boolean hasEventType();

    boolean hasHzplatformRuntimeVersion();

    boolean hasOsName();

    boolean hasPackageName();

    boolean hasPlatformApplicationId();

    boolean hasRequestId();

    boolean hasRequestModule();

    boolean hasRequestName();

    boolean hasRequestVersion();

    boolean hasResponseData();

    boolean hasStatusCode();

    boolean hasStatusMessage();
  }
}
