package ixdavel.traffic.probe.input.v1;

import com.android.volley.toolbox.HurlStack;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.FieldSet$$ExternalSyntheticOutline0;

import de.lordetor.location.Edge;

import io.grpc.CallOptions;
import io.grpc.CallOptions$Builder;
import io.grpc.Channel;
import io.grpc.Grpc;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.MethodDescriptor$MethodType;
import io.grpc.ServerMethodDefinition;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.ServiceDescriptor$Builder;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.protobuf.lite.ProtoLiteUtils$MessageMarshaller;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub$StubFactory;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ClientCalls$CallToStreamObserverAdapter;
import io.grpc.stub.ClientCalls$GrpcFuture;
import io.grpc.stub.ClientCalls$StubType;
import io.grpc.stub.ClientCalls$ThreadlessExecutor;
import io.grpc.stub.ClientCalls$UnaryStreamToFuture;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import kotlin.ResultKt;

/**
 * Client stubs and server binding for the ProbeInput service, which has two methods: unary Push
 * and bidirectional PushStreamed. The descriptors are built lazily, once each, and shared by every
 * stub and server binding.
 */
public final class ProbeInputGrpc {

    public static final String SERVICE_NAME = "ixdavel.traffic.probe.input.v1.ProbeInput";
    private static final int METHODID_PUSH = 0;
    private static final int METHODID_PUSH_STREAMED = 1;
    private static volatile MethodDescriptor getPushMethod;
    private static volatile MethodDescriptor getPushStreamedMethod;
    private static volatile ServiceDescriptor serviceDescriptor;

    private ProbeInputGrpc() {
    }

    /**
     * Registers Push and then PushStreamed against the given implementation, then cross-checks
     * them against the service descriptor. Throws IllegalStateException when the two sets differ.
     */
    public static final ServerServiceDefinition bindService(AsyncService asyncService) {
        ServiceDescriptor serviceDescriptor = getServiceDescriptor();
        Edge edge = new Edge(serviceDescriptor);
        MethodDescriptor pushMethod = getPushMethod();
        new MethodHandlers<>(asyncService, 0);
        ResultKt.checkNotNull(pushMethod, "method must not be null");
        ServerMethodDefinition serverMethodDefinition = new ServerMethodDefinition(pushMethod);
        String str = (String) edge.sName;
        // The method's service name must equal the name held by the Edge, or the argument check
        // below throws. Both methods are built with SERVICE_NAME, so they pass unless the service
        // name changes in only one place.
        boolean equals = str.equals(pushMethod.serviceName);
        String str2 = pushMethod.fullMethodName;
        ResultKt.checkArgument(equals, "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.", new Object[]{str, str2});
        HashMap hashMap = (HashMap) edge.node2;
        // Registering the same full method name twice fails here rather than silently replacing
        // the first definition.
        ResultKt.checkState(str2, "Method by same name already registered: %s", !hashMap.containsKey(str2));
        hashMap.put(str2, serverMethodDefinition);
        MethodDescriptor pushStreamedMethod = getPushStreamedMethod();
        new MethodHandlers<>(asyncService, 1);
        ResultKt.checkNotNull(pushStreamedMethod, "method must not be null");
        ServerMethodDefinition serverMethodDefinition2 = new ServerMethodDefinition(pushStreamedMethod);
        boolean equals2 = str.equals(pushStreamedMethod.serviceName);
        String str3 = pushStreamedMethod.fullMethodName;
        ResultKt.checkArgument(equals2, "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.", new Object[]{str, str3});
        ResultKt.checkState(str3, "Method by same name already registered: %s", !hashMap.containsKey(str3));
        hashMap.put(str3, serverMethodDefinition2);
        ServiceDescriptor serviceDescriptor2 = (ServiceDescriptor) edge.node1;
        // The node1 value from Edge is used as the descriptor when present; otherwise one is
        // assembled from the registered methods, in the HashMap's iteration order.
        if (serviceDescriptor2 == null) {
            ArrayList arrayList = new ArrayList(hashMap.size());
            for (ServerMethodDefinition serverMethodDefinition3 : (Collection<ServerMethodDefinition>) hashMap.values()) {
                arrayList.add(serverMethodDefinition3.method);
            }
            ServiceDescriptor$Builder serviceDescriptor$Builder = new ServiceDescriptor$Builder();
            ArrayList arrayList2 = new ArrayList();
            serviceDescriptor$Builder.methods = arrayList2;
            ResultKt.checkNotNull(str, "name");
            serviceDescriptor$Builder.name = str;
            arrayList2.addAll(arrayList);
            serviceDescriptor2 = new ServiceDescriptor(serviceDescriptor$Builder);
        }
        // Each method in the service descriptor must match a registered definition by the same
        // instance, not just by name. Any definition left over after this loop has no descriptor
        // entry, and that also fails.
        HashMap hashMap2 = new HashMap(hashMap);
        List<MethodDescriptor> list = (List<MethodDescriptor>) serviceDescriptor2.methods;
        for (MethodDescriptor methodDescriptor : list) {
            String str4 = methodDescriptor.fullMethodName;
            ServerMethodDefinition serverMethodDefinition4 = (ServerMethodDefinition) hashMap2.remove(str4);
            if (serverMethodDefinition4 != null) {
                // The check is by reference. A descriptor rebuilt with equal contents would still
                // fail here, so definitions must come from getPushMethod and
                // getPushStreamedMethod.
                if (serverMethodDefinition4.method != methodDescriptor) {
                    throw new IllegalStateException(FieldSet$$ExternalSyntheticOutline0.m("Bound method for ", str4, " not same instance as method in service descriptor"));
                }
            } else {
                throw new IllegalStateException(FieldSet$$ExternalSyntheticOutline0.m$1("No method bound for descriptor entry ", str4));
            }
        }
        if (hashMap2.size() > 0) {
            throw new IllegalStateException("No entry in descriptor matching bound method " + ((ServerMethodDefinition) hashMap2.values().iterator().next()).method.fullMethodName);
        }
        ServerServiceDefinition serverServiceDefinition = new ServerServiceDefinition();
        HashMap hashMap3 = new HashMap(hashMap);
        Collections.unmodifiableMap(hashMap3);
        return serverServiceDefinition;
    }

    public static MethodDescriptor getPushMethod() {
        // Double-checked locking: the volatile read skips the lock once the descriptor exists. The
        // second read inside the lock stops two threads from each building a different instance,
        // which would break the identity check in bindService.
        MethodDescriptor methodDescriptor = getPushMethod;
        if (methodDescriptor == null) {
            synchronized (ProbeInputGrpc.class) {
                methodDescriptor = getPushMethod;
                if (methodDescriptor == null) {
                    // Push is unary: one PushRequest in, one PushResponse out, each marshalled
                    // through its protobuf-lite default instance.
                    MethodDescriptor$MethodType methodDescriptor$MethodType = MethodDescriptor$MethodType.UNARY;
                    String generateFullMethodName = MethodDescriptor.generateFullMethodName("ixdavel.traffic.probe.input.v1.ProbeInput", "Push");
                    ProbeService.PushRequest defaultInstance = ProbeService.PushRequest.getDefaultInstance();
                    ExtensionRegistryLite extensionRegistryLite = ProtoLiteUtils.globalRegistry;
                    ProtoLiteUtils$MessageMarshaller protoLiteUtils$MessageMarshaller = new ProtoLiteUtils$MessageMarshaller(defaultInstance);
                    ProbeService.PushResponse defaultInstance2 = ProbeService.PushResponse.getDefaultInstance();
                    ProtoLiteUtils$MessageMarshaller protoLiteUtils$MessageMarshaller2 = new ProtoLiteUtils$MessageMarshaller(defaultInstance2);
                    MethodDescriptor methodDescriptor2 = new MethodDescriptor(methodDescriptor$MethodType, generateFullMethodName, protoLiteUtils$MessageMarshaller, protoLiteUtils$MessageMarshaller2, true);
                    getPushMethod = methodDescriptor2;
                    methodDescriptor = methodDescriptor2;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor getPushStreamedMethod() {
        MethodDescriptor methodDescriptor = getPushStreamedMethod;
        if (methodDescriptor == null) {
            synchronized (ProbeInputGrpc.class) {
                methodDescriptor = getPushStreamedMethod;
                if (methodDescriptor == null) {
                    // PushStreamed is bidirectional: a stream of Probe messages goes out, and
                    // PushStreamedResponse messages come back.
                    MethodDescriptor$MethodType methodDescriptor$MethodType = MethodDescriptor$MethodType.BIDI_STREAMING;
                    String generateFullMethodName = MethodDescriptor.generateFullMethodName("ixdavel.traffic.probe.input.v1.ProbeInput", "PushStreamed");
                    ProbeService.Probe defaultInstance = ProbeService.Probe.getDefaultInstance();
                    ExtensionRegistryLite extensionRegistryLite = ProtoLiteUtils.globalRegistry;
                    ProtoLiteUtils$MessageMarshaller protoLiteUtils$MessageMarshaller = new ProtoLiteUtils$MessageMarshaller(defaultInstance);
                    ProbeService.PushStreamedResponse defaultInstance2 = ProbeService.PushStreamedResponse.getDefaultInstance();
                    ProtoLiteUtils$MessageMarshaller protoLiteUtils$MessageMarshaller2 = new ProtoLiteUtils$MessageMarshaller(defaultInstance2);
                    MethodDescriptor methodDescriptor2 = new MethodDescriptor(methodDescriptor$MethodType, generateFullMethodName, protoLiteUtils$MessageMarshaller, protoLiteUtils$MessageMarshaller2, true);
                    getPushStreamedMethod = methodDescriptor2;
                    methodDescriptor = methodDescriptor2;
                }
            }
        }
        return methodDescriptor;
    }

    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor serviceDescriptor2 = serviceDescriptor;
        if (serviceDescriptor2 == null) {
            // This shares the class lock with the two method getters. Calling them while holding
            // it is fine because Java monitors are reentrant.
            synchronized (ProbeInputGrpc.class) {
                serviceDescriptor2 = serviceDescriptor;
                if (serviceDescriptor2 == null) {
                    ServiceDescriptor$Builder serviceDescriptor$Builder = new ServiceDescriptor$Builder();
                    ArrayList arrayList = new ArrayList();
                    serviceDescriptor$Builder.methods = arrayList;
                    serviceDescriptor$Builder.name = SERVICE_NAME;
                    // The order here, Push and then PushStreamed, sets the method order of the
                    // descriptor.
                    MethodDescriptor pushMethod = getPushMethod();
                    ResultKt.checkNotNull(pushMethod, "method");
                    arrayList.add(pushMethod);
                    MethodDescriptor pushStreamedMethod = getPushStreamedMethod();
                    ResultKt.checkNotNull(pushStreamedMethod, "method");
                    arrayList.add(pushStreamedMethod);
                    serviceDescriptor2 = new ServiceDescriptor(serviceDescriptor$Builder);
                    serviceDescriptor = serviceDescriptor2;
                }
            }
        }
        return serviceDescriptor2;
    }

    public static ProbeInputBlockingStub newBlockingStub(Channel channel) {
        return (ProbeInputBlockingStub) AbstractBlockingStub.newStub(new AbstractStub$StubFactory() {
            @Override
            public ProbeInputBlockingStub newStub(Channel channel, CallOptions callOptions) {
                return new ProbeInputBlockingStub(channel, callOptions, 0);
            }
        }, channel);
    }

    public static ProbeInputFutureStub newFutureStub(Channel channel) {
        return (ProbeInputFutureStub) AbstractFutureStub.newStub(new AbstractStub$StubFactory() {
            @Override
            public ProbeInputFutureStub newStub(Channel channel, CallOptions callOptions) {
                return new ProbeInputFutureStub(channel, callOptions, 0);
            }
        }, channel);
    }

    public static ProbeInputStub newStub(Channel channel) {
        return (ProbeInputStub) AbstractAsyncStub.newStub(new AbstractStub$StubFactory() {
            @Override
            public ProbeInputStub newStub(Channel channel, CallOptions callOptions) {
                return new ProbeInputStub(channel, callOptions, 0);
            }
        }, channel);
    }

    public interface AsyncService {
        /**
         * By default the server reports the call as unimplemented to the caller.
         */
        default void push(ProbeService.PushRequest pushRequest, StreamObserver streamObserver) {
            ResultKt.asyncUnimplementedUnaryCall(ProbeInputGrpc.getPushMethod(), streamObserver);
        }

        default StreamObserver pushStreamed(StreamObserver streamObserver) {
            ResultKt.asyncUnimplementedUnaryCall(ProbeInputGrpc.getPushStreamedMethod(), streamObserver);
            // The default streaming handler still has to return a request observer. The returned
            // object receives any probes the client sends after the call is rejected.
            return new HurlStack(7);
        }
    }

    public static abstract class ProbeInputImplBase implements AsyncService {
        public final ServerServiceDefinition bindService() {
            return ProbeInputGrpc.bindService(this);
        }
    }

    public static final class MethodHandlers<Req, Resp> {
        private final int methodId;
        private final AsyncService serviceImpl;

        public MethodHandlers(AsyncService asyncService, int i) {
            this.serviceImpl = asyncService;
            this.methodId = i;
        }

        /**
         * Each MethodHandlers is bound to a single method id: 0 for Push, 1 for PushStreamed.
         * Calling the overload for the other id is an AssertionError.
         */
        public void invoke(Req req, StreamObserver streamObserver) {
            if (this.methodId != 0) {
                throw new AssertionError();
            }
            this.serviceImpl.push((ProbeService.PushRequest) req, streamObserver);
        }

        public StreamObserver invoke(StreamObserver streamObserver) {
            if (this.methodId != 1) {
                throw new AssertionError();
            }
            return this.serviceImpl.pushStreamed(streamObserver);
        }
    }

    public static final class ProbeInputBlockingStub extends AbstractBlockingStub {
        public ProbeInputBlockingStub(Channel channel, CallOptions callOptions, int i) {
            this(channel, callOptions);
        }

        @Override
        public ProbeInputBlockingStub build(Channel channel, CallOptions callOptions) {
            return new ProbeInputBlockingStub(channel, callOptions);
        }

        /**
         * Blocks the calling thread until the response arrives. Callbacks run on a
         * ThreadlessExecutor drained by this same thread, so no other executor is needed while
         * waiting.
         */
        public ProbeService.PushResponse push(ProbeService.PushRequest pushRequest) {
            Channel channel = getChannel();
            MethodDescriptor pushMethod = ProbeInputGrpc.getPushMethod();
            CallOptions callOptions = getCallOptions();
            Logger logger = ClientCalls.logger;
            ClientCalls$ThreadlessExecutor clientCalls$ThreadlessExecutor = new ClientCalls$ThreadlessExecutor();
            // Marks the call as BLOCKING and routes its callbacks to the local executor. The
            // builder is copied into a new CallOptions so the stub's own options are not changed.
            CallOptions$Builder withOption = CallOptions.toBuilder(callOptions.withOption(ClientCalls.STUB_TYPE_OPTION, ClientCalls$StubType.BLOCKING));
            withOption.executor = clientCalls$ThreadlessExecutor;
            Grpc newCall = channel.newCall(pushMethod, new CallOptions(withOption));
            boolean z = false;
            Object unchecked;
            try {
                ClientCalls$GrpcFuture clientCalls$GrpcFuture = new ClientCalls$GrpcFuture(newCall);
                ClientCalls$UnaryStreamToFuture clientCalls$UnaryStreamToFuture = new ClientCalls$UnaryStreamToFuture(clientCalls$GrpcFuture);
                // The listener must be started before the message is sent, so an early response or
                // close is not lost.
                newCall.start(clientCalls$UnaryStreamToFuture, new Metadata());
                clientCalls$UnaryStreamToFuture.onStart();
                try {
                    newCall.sendMessage(pushRequest);
                    newCall.halfClose();
                } catch (RuntimeException | Error e2) {
                    // cancelThrow cancels the call and rethrows the failure. The following throw
                    // null is never reached.
                    ClientCalls.cancelThrow(newCall, e2);
                    throw null;
                }
                // Interruption does not end the wait. The call is cancelled, and the loop keeps
                // draining until the future completes with the cancellation. The interrupt flag is
                // then restored in finally.
                while (!clientCalls$GrpcFuture.isDone()) {
                    try {
                        clientCalls$ThreadlessExecutor.waitAndDrain();
                    } catch (InterruptedException e) {
                        z = true;
                        newCall.cancel("Thread interrupted", e);
                    }
                }
                clientCalls$ThreadlessExecutor.shutdown();
                // A failed call surfaces from here as an unchecked exception, not as a null
                // response.
                unchecked = ClientCalls.getUnchecked(clientCalls$GrpcFuture);
            } catch (RuntimeException | Error e3) {
                ClientCalls.cancelThrow(newCall, e3);
                throw null;
            } finally {
                if (z) {
                    Thread.currentThread().interrupt();
                }
            }
            return (ProbeService.PushResponse) unchecked;
        }

        private ProbeInputBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }
    }

    public static final class ProbeInputFutureStub extends AbstractFutureStub {
        public ProbeInputFutureStub(Channel channel, CallOptions callOptions, int i) {
            this(channel, callOptions);
        }

        @Override
        public ProbeInputFutureStub build(Channel channel, CallOptions callOptions) {
            return new ProbeInputFutureStub(channel, callOptions);
        }

        /**
         * Returns at once with a future that completes with the PushResponse or the call's
         * failure.
         */
        public ListenableFuture push(ProbeService.PushRequest pushRequest) {
            Grpc newCall = getChannel().newCall(ProbeInputGrpc.getPushMethod(), getCallOptions());
            Logger logger = ClientCalls.logger;
            ClientCalls$GrpcFuture clientCalls$GrpcFuture = new ClientCalls$GrpcFuture(newCall);
            ClientCalls$UnaryStreamToFuture clientCalls$UnaryStreamToFuture = new ClientCalls$UnaryStreamToFuture(clientCalls$GrpcFuture);
            newCall.start(clientCalls$UnaryStreamToFuture, new Metadata());
            clientCalls$UnaryStreamToFuture.onStart();
            try {
                newCall.sendMessage(pushRequest);
                newCall.halfClose();
                return clientCalls$GrpcFuture;
            } catch (RuntimeException | Error e) {
                ClientCalls.cancelThrow(newCall, e);
                throw null;
            }
        }

        private ProbeInputFutureStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }
    }

    public static final class ProbeInputStub extends AbstractAsyncStub {
        public ProbeInputStub(Channel channel, CallOptions callOptions, int i) {
            this(channel, callOptions);
        }

        @Override
        public ProbeInputStub build(Channel channel, CallOptions callOptions) {
            return new ProbeInputStub(channel, callOptions);
        }

        public void push(ProbeService.PushRequest pushRequest, StreamObserver streamObserver) {
            Grpc newCall = getChannel().newCall(ProbeInputGrpc.getPushMethod(), getCallOptions());
            Logger logger = ClientCalls.logger;
            ResultKt.checkNotNull(streamObserver, "responseObserver");
            // The false flag marks the adapter as belonging to a unary call; the streaming call
            // below passes true.
            ClientCalls$UnaryStreamToFuture clientCalls$UnaryStreamToFuture = new ClientCalls$UnaryStreamToFuture(streamObserver, new ClientCalls$CallToStreamObserverAdapter(newCall, false));
            newCall.start(clientCalls$UnaryStreamToFuture, new Metadata());
            clientCalls$UnaryStreamToFuture.onStart();
            try {
                newCall.sendMessage(pushRequest);
                newCall.halfClose();
            } catch (RuntimeException | Error e) {
                ClientCalls.cancelThrow(newCall, e);
                throw null;
            }
        }

        /**
         * Returns the request observer: the caller sends Probe messages through it and must
         * complete it to half-close. Responses arrive on the observer passed in. Nothing is sent
         * before this returns.
         */
        public StreamObserver pushStreamed(StreamObserver streamObserver) {
            Grpc newCall = getChannel().newCall(ProbeInputGrpc.getPushStreamedMethod(), getCallOptions());
            Logger logger = ClientCalls.logger;
            ResultKt.checkNotNull(streamObserver, "responseObserver");
            ClientCalls$CallToStreamObserverAdapter clientCalls$CallToStreamObserverAdapter = new ClientCalls$CallToStreamObserverAdapter(newCall, true);
            ClientCalls$UnaryStreamToFuture clientCalls$UnaryStreamToFuture = new ClientCalls$UnaryStreamToFuture(streamObserver, clientCalls$CallToStreamObserverAdapter);
            newCall.start(clientCalls$UnaryStreamToFuture, new Metadata());
            clientCalls$UnaryStreamToFuture.onStart();
            return clientCalls$CallToStreamObserverAdapter;
        }

        private ProbeInputStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }
    }
}
